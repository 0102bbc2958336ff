/*
 * Runs the main screen: a tabbed ViewPager backed by SectionsPagerAdapter, a toolbar menu, and an
 * overlay list of search results drawn from the application's full file list. Each change to the
 * search text starts a background scan, and its matches are posted back to the main thread only if
 * that text is still the latest query. A file chosen in the external picker comes back through
 * onActivityResult and goes to ActivityFileList.handleFile. Billing is started in onCreate,
 * compared against the local isPremium flag in onResume to hide ad containers, and released in
 * onDestroy along with ads.
 */
package com.dalvonex.docreadermain.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ads.control.AdHelpMain;
import com.arasthel.asyncjob.AsyncJob;
import com.billing.BillingEnabledActivity;
import com.billing.BillingHelp;
import com.billing.FeatureExplainerBillingActivity;
import com.google.android.material.tabs.TabLayout;
import com.rate.RateHelp;
import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.app.ui.main.FileInstanceRecyclerViewAdapter;
import com.dalvonex.docreadermain.app.ui.main.SectionsPagerAdapter;
import com.utils.UtilsApp;

import java.io.File;
import java.util.ArrayList;

import ru.bartwell.exfilepicker.ExFilePicker;
import ru.bartwell.exfilepicker.data.ExFilePickerResult;

public class MainActivity extends BillingEnabledActivity implements SearchView.OnQueryTextListener {
    public static String TAG = "MainActivity";
    SectionsPagerAdapter sectionsPagerAdapter;
    public ViewPager viewPager;
    RecyclerView listOfFiles;
    RelativeLayout searchContainer;
    /**
     * Backing list of searchAdapter. It is changed only on the main thread, and in place, so the
     * adapter and this field keep pointing at the same list.
     */
    public ArrayList<FileInstanceContent.FileInstance> filteredFiles;
    MenuItem searchMenuItem;
    SearchView searchView;
    FileInstanceRecyclerViewAdapter searchAdapter;
    /**
     * Local copy of the premium state. onResume compares it with BillingHelp, and
     * onBillingInitialized sets it to true.
     */
    boolean isPremium=false;
    /**
     * Most recent text from onQueryTextChange. Background results for any older text are dropped
     * against it.
     */
    String lastQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdHelpMain.getInstance().setCurrentActivity(MainActivity.this);
        setContentView(R.layout.activity_main);
        sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager(), false);

        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only tabs 0 and 1 reload the recent files when selected; other tabs are left as
                // they are.
                if (position == 0 || position == 1) {
                    sectionsPagerAdapter.refreshRecents();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        setSupportActionBar(findViewById(R.id.toolbar));

        filteredFiles = new ArrayList<>();
        searchAdapter = new FileInstanceRecyclerViewAdapter(filteredFiles,MainActivity.this,1,"default");
        listOfFiles = findViewById(R.id.listoffiles);
        listOfFiles.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        searchContainer = findViewById(R.id.search_result_container);

        listOfFiles.setAdapter(searchAdapter);
        AdHelpMain.getInstance().renderPreloadedBanner(0, MainActivity.this, findViewById(R.id.rootAdView));

        //billing
        if(BillingHelp.isBillingEnabledForApp(getApplicationContext()) && !BillingHelp.getInstance().isInitialized()) {
            // Runs only when billing is enabled and not yet initialized, so recreating this
            // activity does not initialize it a second time.
            BillingHelp.getInstance().init(MainActivity.this);
        }
    }

    /**
     * Request code that chooseFromDir sends and onActivityResult checks. It is static but not
     * final.
     */
    public static int EX_FILE_PICKER_RESULT = 100;

    /**
     * Static so any Activity can open the picker, but the result goes to that activity's own
     * onActivityResult. Only this class handles it as shown.
     */
    public static void chooseFromDir(Activity activity) {
        ExFilePicker exFilePicker = new ExFilePicker();
        exFilePicker.setShowOnlyExtensions("docx", "pdf", "xls", "txt", "html", "ppt", "pptx");
        exFilePicker.setCanChooseOnlyOneItem(true);
        exFilePicker.setNewFolderButtonDisabled(true);
        exFilePicker.setQuitButtonEnabled(true);
        exFilePicker.setSortingType(ExFilePicker.SortingType.NAME_DESC);
        exFilePicker.setStartDirectory("/storage/emulated/0/");
        exFilePicker.setChoiceType(ExFilePicker.ChoiceType.FILES);
        exFilePicker.start(activity, EX_FILE_PICKER_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EX_FILE_PICKER_RESULT) {
            ExFilePickerResult result = ExFilePickerResult.getFromIntent(data);
            // A missing result or an empty selection is ignored. With single-item choice only the
            // first name is read.
            if (result != null && result.getCount() > 0) {
                String path = result.getPath();
                String name = result.getNames().get(0);
                Log.d(TAG, "path = " + result.getPath());
                Log.d(TAG, "name = " + result.getNames().get(0));

                ActivityFileList.handleFile(MainActivity.this, path, name);
            }
        }
        // Super is called for every request code, after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.menu_main, menu);

        searchMenuItem = menu.findItem(R.id.search);

        MenuItem itemBuy = menu.findItem(R.id.get_premium);

        //handling premium
        if(BillingHelp.isBillingEnabledForApp(getApplicationContext())){
            itemBuy.setVisible(true);
        }
        else{
            itemBuy.setVisible(false);
        }

        // Submit is enabled, but onQueryTextSubmit returns false, so all filtering comes from text
        // changes.
        searchView = (SearchView) searchMenuItem.getActionView();

        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_rate_us) {
            RateHelp.Show(MainActivity.this);
        } else if (id == R.id.action_share_us) {
            UtilsApp.shareApp(getApplicationContext());
        } else if (id == R.id.action_privacy_policy) {
            String url = getResources().getString(R.string.privacy_policy);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } else if (id == R.id.action_refresh_files) {
            // A failed refresh is only logged and the menu action still returns true.
            try {
                sectionsPagerAdapter.refreshHome();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        } else if (id == R.id.action_choose_from_dir) {
            chooseFromDir(MainActivity.this);
        } else if (id == R.id.get_premium) {
            Log.d(TAG, "premium pressed");
            startActivity(new Intent(MainActivity.this,FeatureExplainerBillingActivity.class));
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // Back first steps left through the tabs, for example tab 2 to 1 to 0. Only on tab 0 does
        // it close an open search, and after that it shows the exit dialog.
        if (viewPager.getCurrentItem() >= 1) {
            Log.d(TAG, "current item was other tab");
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (searchView != null && !searchView.isIconified()) {
            Log.d(TAG, "searchview was active. press back again");
            searchView.setIconified(true);
            searchView.onActionViewCollapsed();
        } else {
            Log.d(TAG, "showingexit dialog");
            AdHelpMain.getInstance().showExitDialog(MainActivity.this, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isPremium==BillingHelp.getInstance().isPremium()){

            Log.d(TAG,"subscription status is same");
        }
        else{
            Log.d(TAG,"subscription status changed");
            // The XOR-assignment flips the flag and tests its new value. From false with
            // BillingHelp reporting true, the flag becomes true and ads are hidden. From true with
            // BillingHelp reporting false, the flag becomes false and nothing else happens.
            if(isPremium ^= true){
               hideAllAds();
            }
        }
    }

    /**
     * Each ad container is hidden only if it exists in the current layout.
     */
    private void hideAllAds(){
        //removing ads

            if(findViewById(R.id.rootAdView)!=null){
                findViewById(R.id.rootAdView).setVisibility(View.GONE);
            }
            if(findViewById(R.id.rootNativeView) != null){
                findViewById(R.id.rootNativeView).setVisibility(View.GONE);
            }

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; results are already driven by
        // onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        Log.d(TAG, "onQueryTextChange = " + newText);
        // Recorded before any work starts, so a later keystroke marks this call's pending results
        // as stale.
        lastQuery = newText;

        // Empty or whitespace-only text hides the results overlay and starts no scan.
        if (newText == null || newText.equalsIgnoreCase("") || newText.trim().length() == 0) {
            searchContainer.setVisibility(View.GONE);
        } else {
            searchContainer.setVisibility(View.VISIBLE);
            // Each search collects into its own list, and only the latest query's list is shown.
            final ArrayList<FileInstanceContent.FileInstance> found = new ArrayList<>();
            AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
                @Override
                public void doOnBackground() {
                    // A match is a substring of the path, a separator and the lowercased title,
                    // tested against the lowercased query. The path itself is not lowercased. For
                    // path "/docs", title "Report.pdf" and query "Rep", the string
                    // "/docs/report.pdf" contains "rep", so the file matches.
                    for (FileInstanceContent.FileInstance file : DocReaderApplication.getInstance().getAllFiles()) {
                        if (file != null)
                            if ((file.path + File.separator + file.title.toLowerCase()).contains(newText.toLowerCase())) {
                                found.add(file);
                            }
                    }
                    AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                        @Override
                        public void doInUIThread() {
                            // Drops stale results. If "re" is still scanning when "rep" arrives,
                            // lastQuery is "rep" by the time the "re" job finishes, so its list is
                            // discarded.
                            if (!newText.equals(lastQuery)) return;
                            // The list is refilled in place rather than replaced, so setValues
                            // receives the same list object the adapter was built with.
                            filteredFiles.clear();
                            filteredFiles.addAll(found);
                            searchAdapter.setValues(filteredFiles);
                            searchAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Ads and billing are released before the superclass teardown.
        AdHelpMain.destroy();
        //billing destroy
        BillingHelp.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    public void onBillingInitialized() {
        // Marks the local flag premium as soon as billing initialization completes, before
        // delegating to the superclass.
        isPremium = true;
        super.onBillingInitialized();
    }
}
