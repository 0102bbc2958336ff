/*
 * Lets the user pick files of a single format from the application's cached pdf or docx lists,
 * shown in a grid. The format arrives as an intent extra. Selection is kept on each FileInstance's
 * isSelected flag, and getSelectedFiles reads that flag back through the adapter's values.
 * Proceeding returns the chosen list with result code INTENT_FILE_SELECTED and finishes the
 * activity.
 */
package com.dalvonex.docreadermain.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.app.ui.main.FileInstanceRecyclerViewAdapter;

import es.dmoral.toasty.Toasty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectFileActivity extends AppCompatActivity {
    public static String TAG = "SelectFileActivity";
    /**
     * Static, so each onCreate overwrites it. getData chooses its source list by this value.
     */
    public static String format;
    /**
     * Any value above 1 gives a grid with that many columns; 1 or less gives a vertical list.
     */
    int mColumnCount = 2;
    Button action;
    Button clear;
    FileInstanceRecyclerViewAdapter fileInstanceRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Requires the launching intent to carry extras containing KEY_FORMAT.
        format = getIntent().getExtras().getString(Consts.KEY_FORMAT);
        setContentView(R.layout.activity_file_selector);
        // Set the adapter
        RecyclerView recyclerView = findViewById(R.id.list_files);
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), mColumnCount));
        }
        // Built over FileInstanceContent.ITEMS, then immediately switched to a fresh list from
        // getData below.
        fileInstanceRecyclerViewAdapter = new FileInstanceRecyclerViewAdapter(FileInstanceContent.ITEMS, this, mColumnCount,"file selection");
        recyclerView.setAdapter(fileInstanceRecyclerViewAdapter);
        ArrayList<FileInstanceContent.FileInstance> list = new ArrayList<>();
        list.addAll(getData());
        fileInstanceRecyclerViewAdapter.setValues(list);
        fileInstanceRecyclerViewAdapter.notifyDataSetChanged();

        action = findViewById(R.id.action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                List<FileInstanceContent.FileInstance> selectedList = getSelectedFiles();
                if (selectedList.size() > 0) {
                    //proceeding
                    Intent intent = new Intent();
                    // getSelectedFiles builds an ArrayList, which is what makes this cast to
                    // Serializable succeed.
                    intent.putExtra(Consts.KEY_SELECTED_FILES, (Serializable) selectedList);
                    // INTENT_FILE_SELECTED is set only when at least one file is selected.
                    setResult(Consts.INTENT_FILE_SELECTED, intent);
                    // Resets isSelected on the application's shared file objects, so they do not
                    // come back preselected next time.
                    clearSelection();
                    finish();
                } else {
                    // With nothing selected the activity stays open and only shows an error toast.
                    Toasty.error(SelectFileActivity.this, "Please select a file to proceed").show();
                }
            }
        });

        clear = findViewById(R.id.clear_selection);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });

    }

    private void clearSelection(){
        // getData clears every flag, so this both deselects all files and redraws the list.
        // onFileSelectEvent then resets the button.
        fileInstanceRecyclerViewAdapter.setValues(getData());
        fileInstanceRecyclerViewAdapter.notifyDataSetChanged();
        onFileSelectEvent();
    }

    /**
     * Returns a new list holding the shared instances, clearing isSelected on each one as a side
     * effect. ".pdf" reads pdfFiles, ".doc" and ".docx" read docxFiles, and any other non-null
     * format gives an empty list. A null format makes the String switch throw
     * NullPointerException.
     */
    ArrayList<FileInstanceContent.FileInstance> getData() {
        ArrayList<FileInstanceContent.FileInstance> data = new ArrayList<>();
        switch (format) {
            case ".pdf":
                for (FileInstanceContent.FileInstance fileInstance : DocReaderApplication.getInstance().pdfFiles) {
                    fileInstance.isSelected = false;
                    data.add(fileInstance);
                }
                break;
            case ".doc":
            case ".docx":
                for (FileInstanceContent.FileInstance fileInstance : DocReaderApplication.getInstance().docxFiles) {
                    fileInstance.isSelected = false;
                    data.add(fileInstance);
                }
                break;
        }
        return data;
    }

    public void onFileSelectEvent() {
        // One or more selected files shows a green "Proceed"; none shows a red "Cancel".
        if (getSelectedFiles().size() > 0) {
            action.setText("Proceed");
            action.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            action.setText("Cancel");
            action.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }

    List<FileInstanceContent.FileInstance> getSelectedFiles() {
        List<FileInstanceContent.FileInstance> list = new ArrayList<>();
        for (FileInstanceContent.FileInstance item : fileInstanceRecyclerViewAdapter.getValues()) {
            if (item.isSelected) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void onBackPressed() {
        // No result is set on this path, so the caller receives the platform's default
        // RESULT_CANCELED.
        super.onBackPressed();
    }
}
