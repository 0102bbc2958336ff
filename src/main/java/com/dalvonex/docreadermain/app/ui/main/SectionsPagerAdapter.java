/*
 * Supplies the main screen's tabs: a home page, a two-column recent-files list with
 * pull-to-refresh, and a tools page. The tools tab is counted only when billing is enabled for the
 * app. The recents fragment is loaded right after creation and again on each pull by
 * refreshRecentFiles. That method reads the recent-files database off the main thread, turns the
 * rows into file entries, then sorts them and hands them to the fragment on the main thread. The
 * fragments created in getItem are kept so that refreshRecents and refreshHome can reach them
 * later.
 */
package com.dalvonex.docreadermain.app.ui.main;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.analytics.AnalyticsHelp;
import com.arasthel.asyncjob.AsyncJob;
import com.billing.BillingHelp;
import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.app.ActivityFileList;
import com.dalvonex.docreadermain.app.FileInstanceContent;
import com.dalvonex.docreadermain.app.MainActivity;
import com.dalvonex.docreadermain.app.data.FileDatabase;
import com.dalvonex.docreadermain.app.data.FileInstanceDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    public static String TAG = SectionsPagerAdapter.class.getSimpleName();
    boolean DEBUG = true;
    /**
     * Set in getItem, and null until the pager first asks for page 1.
     */
    public FileListFragment fileListFragment;
    public HomeFragment homeFragment ;

    public SectionsPagerAdapter(Context context, FragmentManager fm, boolean debug) {
        super(fm);
        mContext = context;
        DEBUG = debug;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        switch (position){
            case 0:
                homeFragment = HomeFragment.newInstance();

                return homeFragment;
            case 1:
                // Two columns selects the grid layout and item_file_grid rows, and true turns on
                // pull-to-refresh.
                fileListFragment = FileListFragment.newInstance(2, true);
                refreshRecentFiles(fileListFragment);
                // The callback reloads the same fragment instance, so each pull re-reads the
                // database.
                fileListFragment.setRefreshCallback(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        refreshRecentFiles(fileListFragment);
                        return null;
                    }
                });
                return fileListFragment;
            case 2:
                return ToolsFragment.newInstance();
            default:
                return null;
        }

    }

    void refreshRecentFiles(final FileListFragment fileListFragment){
        Log.d(TAG, "refereshRecentFiles");
        // The database read and list building happen inside this background job; only the finished
        // list crosses to the main thread.
        AsyncJob.OnBackgroundJob getRecents = new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                // DB Jobs
                Log.d(MainActivity.TAG, "fetch files from DB");
                FileDatabase db = FileDatabase.getRecentsInstance(mContext);
                List<FileInstanceDB> items = db.userDao().getAll();
                if (items != null) { Log.d(MainActivity.TAG, "size = " + items.size()); }
                final ArrayList<FileInstanceContent.FileInstance> data = new ArrayList<>();
                for (FileInstanceDB fsdb: items) {
                    FileInstanceContent.FileInstance fi =
                            new FileInstanceContent.FileInstance(fsdb.fileName, fsdb.filePath,
                                    fsdb.fileSize, fsdb.timeAccessed);
                    Log.d(MainActivity.TAG, "      recent file = " + fi.title);
                    data.add(fi);
                }

                AsyncJob.OnMainThreadJob refreshListView = new AsyncJob.OnMainThreadJob() {
                    @Override
                    public void doInUIThread() {
                        // Sorting happens on the main thread with the comparator ActivityFileList
                        // provides.
                        Collections.sort(data, ActivityFileList.getFileComparator());
                        // If no recents fragment has been created, the failure is logged to
                        // analytics instead of loading.
                        if (fileListFragment != null)
                            fileListFragment.loadData(data);
                        else {
                            AnalyticsHelp.getInstance().logError(TAG + " > refreshRecentFiles > doOnMainThread", "Unable to refresh data. File Tab Not Found.");
                        }
                    }
                };

                AsyncJob.doOnMainThread(refreshListView);
            }
        };

        AsyncJob.doInBackground(getRecents);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return mContext.getResources().getString(R.string.tab_home);
            case 1:
                return mContext.getResources().getString(R.string.tab_recents);
            case 2:
                return mContext.getResources().getString(R.string.tab_tools);
            default:
                return "";
        }

    }

    @Override
    public int getCount() {

        // The pager never asks past getCount() - 1, so page 2, the tools tab, is reachable only
        // when billing is enabled.
        if(BillingHelp.isBillingEnabledForApp(mContext)) {
            return 3;
        } else {
            return 2;
        }
    }

    public void refreshRecents(){
        // Uses whichever fragment getItem last created; if none exists yet, the main-thread step
        // logs the error.
        refreshRecentFiles(fileListFragment);

    }

    public void refreshHome(){
        // Does nothing until the home page has been created.
        if (homeFragment != null)
            homeFragment.refreshEvent();
    }
}
