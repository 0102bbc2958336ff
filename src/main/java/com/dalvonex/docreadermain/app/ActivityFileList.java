/*
 * Lists documents of one type or one folder, newest first, and opens a chosen file in the matching
 * viewer. onResume reads the show_files action with a type or folder extra into SHOW_TYPE or
 * FOLDER_NAME. It then runs process if storage permission is already held, or requests it, and the
 * permission result runs process when granted. process takes lists from the DocReaderApplication
 * singleton and loads them into the fragment added in onCreate. The static handleFile takes the
 * calling activity, records the file in recents on a background thread and routes it by extension
 * to a viewer.
 */
package com.dalvonex.docreadermain.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ads.control.AdHelpMain;
import com.arasthel.asyncjob.AsyncJob;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.app.FileInstanceContent.FileInstance;
import com.dalvonex.docreadermain.app.data.FileDatabase;
import com.dalvonex.docreadermain.app.data.FileInstanceDB;
import com.dalvonex.docreadermain.app.ui.main.FileListFragment;
import com.dalvonex.docreadermain.formats.html.HTMLViewActivity;
import com.dalvonex.docreadermain.formats.pdf.PDFViewActivity;
import com.dalvonex.docreadermain.utils.PermissionUtils;
import com.wxiwei.office.officereader.AppActivity;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;

public class ActivityFileList extends AppCompatActivity {

    int mColumnCount = 1;
    FileListFragment fileListFragment;
    /**
     * Both start null. onResume sets at most one of them per intent, and type wins when both
     * extras are present. The values stay in these fields after the intent is cleared.
     */
    String SHOW_TYPE = null;
    String FOLDER_NAME = null;
    public static String TAG = ActivityFileList.class.getCanonicalName();
    DocReaderApplication app;
    BottomNavigationView bottomNavigationView;

    void loadFragment(Fragment fragment)
    {
        Log.d(TAG, "loadFragment");
        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        AdHelpMain.getInstance().setCurrentActivity(this);
        app = DocReaderApplication.getInstance();

        setContentView(R.layout.activity_list_files);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Kept in a field because process and showAllFiles load data into this instance later.
        fileListFragment = FileListFragment.newInstance(2, false);
        loadFragment(fileListFragment);
        AdHelpMain.getInstance().renderPreloadedBanner(0, this, findViewById(R.id.rootAdView));
    }

    @Override
    protected void onResume() {
        String action = getIntent().getAction();
        // equalsIgnoreCase accepts the action in any case; any other action, including the empty
        // one left by clearIntent, skips loading entirely.
        if (action != null && action.equalsIgnoreCase(Consts.ACTION_SHOW_FILES)) {
            //now check if we have been started with extras
            if (getIntent().hasExtra("type")) {
                try {
                    // The try swallows any failure reading the extra, leaving SHOW_TYPE as it was.
                    SHOW_TYPE = getIntent().getExtras().getString("type");
                } catch (Exception ignored) {}
            }
            else if (getIntent().hasExtra("folder")) {
                FOLDER_NAME = getIntent().getExtras().getString("folder");
            }
            if (PermissionUtils.checkPermission(this)) {
                //start directly
                process();
            }
            else {
                PermissionUtils.requestPermission(this);
            }
        }
        // Clearing the action, extras, data and flags after reading them means the next onResume,
        // such as after returning from a viewer, neither reloads nor asks for permission again;
        // the expired extra marks the intent as used.
        clearIntent();
        super.onResume();
    }

    void clearIntent() {
        getIntent().replaceExtras(new Bundle());
        getIntent().setAction("");
        getIntent().setData(null);
        getIntent().setFlags(0);
        getIntent().putExtra("expired", true);
    }

    void process() {
        //get the intent and read what to show
        if (SHOW_TYPE != null) {
            Log.d(TAG, "process, SHOW_TYPE = " + SHOW_TYPE);
            // Example: SHOW_TYPE .pdf gives the title Showing PDF file(s), and all gives Showing
            // ALL file(s).
            getSupportActionBar().setTitle("Showing " + SHOW_TYPE.replace(".", "").toUpperCase() + " file(s)");
        }
        else if (FOLDER_NAME != null) {
            Log.d(TAG, "process, FOLDER = " + FOLDER_NAME);
            getSupportActionBar().setTitle(FOLDER_NAME);
        }

        // Folder wins over type when both are set, because this check comes first.
        if (FOLDER_NAME != null) {
            ArrayList<FileInstance> tempArrayList = DocReaderApplication.getInstance().getAllFiles();
            ArrayList<FileInstance> folderFiles = new ArrayList<>();
            for (FileInstance fileInstance: tempArrayList) {
                // This is a substring test on the full path, so folder Docs also matches
                // /x/MyDocs/a.pdf.
                if (fileInstance.path.contains(FOLDER_NAME)) {
                    folderFiles.add(fileInstance);
                }
            }
            Collections.sort(folderFiles, getFileComparator());
            fileListFragment.loadData(folderFiles);
        }
        else if (SHOW_TYPE != null) {
            // DOC and DOCX share one list, as do PPT and PPTX. Any type without its own case,
            // .xlsx included, falls through to default and shows all files.
            switch (SHOW_TYPE) {
                case Consts.EXT_DOCX:
                case Consts.EXT_DOC:
                    if (app.docxFiles != null) {
                        // This sorts the application's shared list in place, so other readers of
                        // app.docxFiles see the new order too; a null list leaves the fragment
                        // without data.
                        Collections.sort(app.docxFiles, getFileComparator());
                        fileListFragment.loadData(app.docxFiles);
                    }
                    break;
                case Consts.EXT_PPTX:
                case Consts.EXT_PPT:
                    if (app.pptFiles != null) {
                        Collections.sort(app.pptFiles, getFileComparator());
                        fileListFragment.loadData(app.pptFiles);
                    }
                    break;
                case Consts.EXT_EPUB:
                    if (app.epubFiles != null) {
                        Collections.sort(app.epubFiles, getFileComparator());
                        fileListFragment.loadData(app.epubFiles);
                    }
                    break;
                case Consts.EXT_PDF:
                    if (app.pdfFiles != null) {
                        Collections.sort(app.pdfFiles, getFileComparator());
                        fileListFragment.loadData(app.pdfFiles);
                    }
                    break;
                case Consts.EXT_XLS:
                    if (app.xlsFiles != null) {
                        Collections.sort(app.xlsFiles, getFileComparator());
                        fileListFragment.loadData(app.xlsFiles);
                    }
                    break;
                case Consts.EXT_HTML:
                    if (app.htmlFiles != null) {
                        Collections.sort(app.htmlFiles, getFileComparator());
                        fileListFragment.loadData(app.htmlFiles);
                    }
                    break;
                case Consts.EXT_TXT:
                    if (app.txtFiles != null) {
                        Collections.sort(app.txtFiles, getFileComparator());
                        fileListFragment.loadData(app.txtFiles);
                    }
                    break;
                case Consts.EXT_ALL:
                default:
                    // showAllFiles sorts a freshly built list, so the per-type lists keep their
                    // order.
                    showAllFiles();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // The request code this activity expects from PermissionUtils.requestPermission. Any
            // other code is ignored.
            case PermissionUtils.REQUEST_CODE_STORAGE:
                // grantResults can be empty when the permission request is interrupted, so the
                // length is checked before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                    process();
                } else {
                    Toasty.error(this, "Storage permission is required for app to work").show();
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * The picker started from the list's Choose-file button or empty-list message answers here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ExFilePickerResult result = ExFilePickerResult.getFromIntent(data);
        // resultCode is not consulted. A null result or a zero count opens nothing, and only the
        // first selected name is opened, joined to result.getPath().
        if (requestCode == MainActivity.EX_FILE_PICKER_RESULT && result != null && result.getCount() > 0) {
            handleFile(this, result.getPath(), result.getNames().get(0));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void showAllFiles() {
            ArrayList<FileInstance> tempList = app.getAllFiles();
            Log.d(TAG, "listFiles size = " + tempList.size());
            Collections.sort(tempList, getFileComparator());
            fileListFragment.loadData(tempList);
    }

    public static Comparator<FileInstance> getFileComparator() {
        // Passing the arguments in swapped order sorts by dateModified descending without the
        // overflow that subtraction can cause: compare(100, 200) is Long.compare(200, 100) = 1,
        // which puts the newer file first.
        return new Comparator<FileInstance>() {
            @Override
            public int compare(FileInstance o1, FileInstance o2) {
                //sort such that recent files are at the top
                return Long.compare(o2.dateModified, o1.dateModified);
            }
        };
    }

    public static void handleFile(final Activity activity, final String path, final String name) {
        //build full path
        String fullPath = path + name;
        Log.d(Consts.TAG_INTENT_FILE_OPEN_NATIVE, "handleFile : fullPath = " + fullPath);
        File file = new File(fullPath);
        // A missing file only shows a toast: it is neither added to recents nor opened.
        if (!file.exists()) {
            Toasty.error(activity, "File does not exist").show();
            return;
        }
        // The recents insert runs on a background thread while the viewer starts at once, so
        // opening does not wait for it, and a database error is only logged.
        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                try {
                    Log.d(TAG, "add file to recents");
                    FileDatabase fileDatabase = FileDatabase.getRecentsInstance(activity);
                    FileInstanceDB f = new FileInstanceDB();
                    f.fileName = name;
                    f.filePath = path + name;
                    // The current time in milliseconds since the epoch.
                    f.timeAccessed = new Date().getTime();
                    f.fileSize = file.length();
                    fileDatabase.userDao().insertAll(f);
                }
                catch (Exception ex) {
                    Log.e(TAG, "error adding file to recents");
                }
            }
        });

        // Lowercasing makes the extension checks case-insensitive, so Report.PDF opens in the PDF
        // viewer, because every extension constant is lowercase.
        String lower_case_name = name.toLowerCase();
        Log.d(Consts.TAG_INTENT_FILE_OPEN_NATIVE, "lower_case_name = " + lower_case_name);
        if (lower_case_name.endsWith(Consts.EXT_PDF)) {
            try {
                Intent pdfIntent = new Intent(activity, PDFViewActivity.class);
                // The same full path goes in as both the view path and the original path.
                pdfIntent.putExtra(Consts.KEY_VIEW_FILE_PATH, fullPath);
                pdfIntent.putExtra(Consts.KEY_ORIGINAL_FILE_PATH, fullPath);
                activity.startActivity(pdfIntent);
            } catch (Exception e) {
            }
        }
        else if (lower_case_name.endsWith(Consts.EXT_DOCX) || lower_case_name.endsWith(Consts.EXT_DOC) || lower_case_name.endsWith(Consts.EXT_DOT) || lower_case_name.endsWith(Consts.EXT_DOTX) || lower_case_name.endsWith(Consts.EXT_TXT) || lower_case_name.endsWith(Consts.EXT_PPT) || lower_case_name.endsWith(Consts.EXT_PPTX) || lower_case_name.endsWith(Consts.EXT_XLSX) || lower_case_name.endsWith(Consts.EXT_XLS)) {
            try {
                // Office formats and .txt all go to AppActivity, which gets the path under
                // filePath. It is started for a result with request code 1, and, as in the other
                // branches, a failure to start it is swallowed.
                Intent appIntent = new Intent();
                appIntent.setClass(activity, AppActivity.class);
                appIntent.putExtra("filePath", fullPath);
                activity.startActivityForResult(appIntent, 1);
            } catch (Exception e) {

            }
        }
        else if (lower_case_name.endsWith(Consts.EXT_HTML)) {
            try {
                Intent htmlIntent = new Intent(activity, HTMLViewActivity.class);
                htmlIntent.putExtra(Consts.KEY_VIEW_FILE_PATH, fullPath);
                htmlIntent.putExtra(Consts.KEY_ORIGINAL_FILE_PATH, fullPath);
                activity.startActivity(htmlIntent);
            } catch (Exception e) {
            }
        }
        else {
            // Any extension not matched above lands here, such as .epub.
            Toasty.error(activity, "This document is not supported").show();
        }
    }
}
