/*
 * Hosts a recycler view of files, laid out as a single column or a grid according to the column
 * count passed through newInstance. Pull-to-refresh is wired only when the arguments enable it; a
 * refresh runs the callable given to setRefreshCallback and then stops the spinner. onCreateView
 * builds the adapter on FileInstanceContent.ITEMS in default purpose, so taps open files. loadData
 * later swaps in new items and shows or hides the empty-list message. loadData reads rootView and
 * the adapter, which are both set in onCreateView, so the view must be created first.
 */
package com.dalvonex.docreadermain.app.ui.main;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.app.FileInstanceContent;
import com.dalvonex.docreadermain.app.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * A fragment representing a list of Items.
 */
public class FileListFragment extends Fragment {

    /**
     * newInstance writes these argument keys and onCreate reads them back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String ARG_REFRESH_ENABLED = "refresh-enabled";
    private int mColumnCount = 1;
    String TAG = FileListFragment.class.getSimpleName();
    FileInstanceRecyclerViewAdapter fileInstanceRecyclerViewAdapter;
    private boolean refreshEnabled = false;
    SwipeRefreshLayout swipeRefreshLayout;
    View rootView;
    /**
     * Run on each pull when refresh is enabled; if it is unset, the resulting exception is caught
     * and printed like any other failure from the call.
     */
    Callable refreshCallback;
    void setRefreshCallback(Callable callable){
        this.refreshCallback = callable;
    }
    public static FileListFragment fileListFragmentInstance ;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FileListFragment() {
        Log.d(TAG, "init");
    }

    public static FileListFragment newInstance(int columnCount, boolean refreshEnabled) {
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putBoolean(ARG_REFRESH_ENABLED, refreshEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay: one column and no refresh.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            refreshEnabled = getArguments().getBoolean(ARG_REFRESH_ENABLED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.fragment_file_list, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        if (refreshEnabled) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        refreshCallback.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs once call() returns or throws, so the spinner always stops; it waits
                    // only for call() itself, not for any work that call starts elsewhere.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            // Disabling the layout removes the pull gesture entirely when refresh is off.
            swipeRefreshLayout.setEnabled(false);
        }

        view.findViewById(R.id.choose_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.chooseFromDir(getActivity());
            }
        });

        // Set the adapter
        RecyclerView recyclerView = view.findViewById(R.id.list_files);
        // One column or fewer uses a vertical list, and more uses a grid with that many spans; the
        // adapter gets the same count, so its row layout matches.
        if (mColumnCount <= 1){
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), mColumnCount));
        }
        fileInstanceRecyclerViewAdapter =
                new FileInstanceRecyclerViewAdapter(FileInstanceContent.ITEMS, getActivity(), mColumnCount, FileInstanceRecyclerViewAdapter.PURPOSE_DEFAULT);
        recyclerView.setAdapter(fileInstanceRecyclerViewAdapter);

        rootView = view;
        return view;
    }

    public void loadData(ArrayList<FileInstanceContent.FileInstance> items){
        Log.d(TAG, "loadData");
        // An empty list shows the message and makes tapping it open the folder chooser; the
        // listener is reattached on each empty load.
        if (items.size() == 0) {
            rootView.findViewById(R.id.no_files_message).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.chooseFromDir(getActivity());
                }
            });
            rootView.findViewById(R.id.no_files_message).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.no_files_message).setVisibility(View.GONE);
        }
        // setValues copies the list, so later changes to items by the caller don't reach the
        // adapter, and the explicit notify is needed because setValues doesn't notify.
        fileInstanceRecyclerViewAdapter.setValues(items);
        fileInstanceRecyclerViewAdapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

}
