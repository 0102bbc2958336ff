/*
 * Shows the home screen of a document reader: a grid of recently opened files from the recents
 * database, per-type document counts and a folder grid, all fed from file lists held on the
 * application object. A scan runs on a background job that empties those lists and refills them
 * from a MediaStore query on document MIME types, then also from a recursive walk of external
 * storage when the query yields nothing or a retry is forced. Its completion callback then
 * rebuilds the category and folder grids. Storage permission gates the scan and the handling of
 * the launching intent, and a denial leads either to a fresh request or to the app's settings
 * page. The launching intent is acted on once and then tagged with an expired extra; for an
 * open_file action the path is tried through several strategies in turn, ending with a full rescan
 * matched by file name.
 */
package com.dalvonex.docreadermain.app.ui.main;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.GridView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ads.control.AdHelpMain;
import com.analytics.AnalyticsHelp;
import com.arasthel.asyncjob.AsyncJob;
import com.billing.BillingHelp;
import com.billing.FeatureExplainerBillingActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;
import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.app.ActivityFileList;
import com.dalvonex.docreadermain.app.Consts;
import com.dalvonex.docreadermain.app.DocReaderApplication;
import com.dalvonex.docreadermain.app.FileInstanceContent;
import com.dalvonex.docreadermain.app.FileInstanceContent.FileInstance;
import com.dalvonex.docreadermain.app.MainActivity;
import com.dalvonex.docreadermain.app.adapters.CategoryItem;
import com.dalvonex.docreadermain.app.adapters.CatetgoryAdapter;
import com.dalvonex.docreadermain.app.adapters.FolderInstance;
import com.dalvonex.docreadermain.app.adapters.FoldersAdapter;
import com.dalvonex.docreadermain.app.data.FileDatabase;
import com.dalvonex.docreadermain.app.data.FileInstanceDB;
import com.dalvonex.docreadermain.utils.CommonsWareFileUtils;
import com.dalvonex.docreadermain.utils.PathUtils;
import com.dalvonex.docreadermain.utils.PermissionUtils;
import com.dalvonex.docreadermain.utils.RealPathUtils;
import com.utils.MsgHandler;
import com.utils.UtilsApp;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so that a pull calls refreshEvent, and
 * PickiTCallbacks so that content URIs passed on by checkIntent come back through
 * PickiTonCompleteListener.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, PickiTCallbacks {
    private static final String TAG = "HomeFragment";
    private PageViewModel pageViewModel;

    SwipeRefreshLayout swipeRefreshLayout;
    GridView categoryGridView;
    GridView foldersGridView;
    CatetgoryAdapter catetgoryAdapter;
    ArrayList<CategoryItem> categoryItems;
    /**
     * Static, so it is shared by every instance; each refreshCategoryView call sets it, including
     * the zero-count seeding in onCreateView, and onResume reads it to decide whether the grids
     * still need a rebuild.
     */
    public static boolean category_view_refreshed = false;

    FoldersAdapter foldersAdapter;
    /**
     * Set in onCreate from the application singleton; its type lists and fileNames are replaced on
     * every scan and read by the category counts and by the open_file fallback.
     */
    DocReaderApplication app;
    ProgressDialog dialog;
    ShimmerFrameLayout recentsContainerShimmer;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to be set before onCreateView runs, because the category counts and the scan
        // callbacks read app.
        app = DocReaderApplication.getInstance();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Order matters here: both adapters exist before refreshFilesRelatedViews fills them,
        // swipeRefreshLayout is found before checkIntent or refreshEvent can call setRefreshing on
        // it, and pickiT is built before checkIntent may hand it a content URI.
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        catetgoryAdapter = new CatetgoryAdapter(getContext());
        foldersAdapter = new FoldersAdapter(getContext());
        setupRecents(root);

        foldersGridView = root.findViewById(R.id.foldersGridView);
        foldersGridView.setAdapter(foldersAdapter);

        categoryGridView = root.findViewById(R.id.categoryGridView);
        categoryGridView.setAdapter(catetgoryAdapter);

        // Seeds the category grid with zero counts, so the lists on app are not read before a scan
        // has filled them; the folder grid is built from whatever folders app already holds.
        refreshFilesRelatedViews(true);

        root.findViewById(R.id.choose_file_home).setOnClickListener((view)->
                MainActivity.chooseFromDir(getActivity()));

        swipeRefreshLayout = root.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);

        pickiT = new PickiT(getContext(), this, getActivity());

        // With permission the launching intent is handled now; without it, handling waits for
        // onPermissionGranted, which is reached from the permission result or on return from the
        // settings page.
        if(PermissionUtils.checkPermission(getActivity()))
            checkIntent();
        else
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionUtils.REQUEST_CODE_STORAGE);

        // Starts a scan whether or not permission is held, since FindFiles checks permission
        // itself; refreshFiles sets fetched_files_once at once, so the first onResume after this
        // does not start a second scan.
        refreshEvent();

        AdHelpMain.getInstance().renderPreloadedNative(0, getActivity(), root.findViewById(R.id.rootNativeView));
        // Premium users see an extra message that opens the feature explainer screen.
        if(BillingHelp.getInstance().isPremium()){
            View proMsg = root.findViewById(R.id.pro_user_msg);
            proMsg.setVisibility(View.VISIBLE);
            proMsg.setOnClickListener(view -> startActivity(new Intent(getActivity(), FeatureExplainerBillingActivity.class)));
        }

        return root;
    }

    /**
     * Shows the shimmer placeholder and attaches a three-column adapter seeded with
     * FileInstanceContent.ITEMS, then loads the top recents from the database on a background job
     * and swaps them in on the main thread.
     */
    void setupRecents(View root){
        recentsContainerShimmer = root.findViewById(R.id.recents_container_shimmer);
        recentsContainerShimmer.setVisibility(View.VISIBLE);
        recentsContainerShimmer.startShimmer();

        RecyclerView recentFilesRV = root.findViewById(R.id.recent_files);
        recentFilesRV.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 3));
        FileInstanceRecyclerViewAdapter fileInstanceRecyclerViewAdapter = new FileInstanceRecyclerViewAdapter(FileInstanceContent.ITEMS, getActivity(), 3,"default");
        recentFilesRV.setAdapter(fileInstanceRecyclerViewAdapter);

        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                Log.d(MainActivity.TAG, "fetch files from DB");
                // getTop is a database query, so it runs off the main thread; each row is copied
                // into a FileInstance with its name, path, size and access time.
                List<FileInstanceDB> dbFiles = FileDatabase.getRecentsInstance(getActivity().getApplicationContext()).userDao().getTop();
                if(dbFiles != null)
                    Log.d(MainActivity.TAG, "size = " + dbFiles.size());

                final ArrayList<FileInstance> files = new ArrayList<>();
                for(FileInstanceDB dbFileInstance : dbFiles) {
                    FileInstance fileInstance = new FileInstance(dbFileInstance.fileName, dbFileInstance.filePath,
                            dbFileInstance.fileSize, dbFileInstance.timeAccessed);
                    Log.d(MainActivity.TAG, "      recent file = " + fileInstance.title);
                    files.add(fileInstance);
                }

                AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                    @Override
                    public void doInUIThread() {
                        // Sorted with the same comparator the file list screen uses. When there
                        // are rows they replace the adapter's values and the shimmer animation
                        // stops; when there are none the whole recents block is hidden.
                        Collections.sort(files, ActivityFileList.getFileComparator());
                        if(files != null && files.size() > 0){
                            fileInstanceRecyclerViewAdapter.setValues(files);
                            fileInstanceRecyclerViewAdapter.notifyDataSetChanged();
                            recentsContainerShimmer.hideShimmer();
                        }else{
                            recentsContainerShimmer.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

        // Moves the main pager to page 1, the same page that the show_recents intent action
        // selects.
        root.findViewById(R.id.view_all_recents).setOnClickListener((View view)->{
            ((MainActivity)getActivity()).viewPager.setCurrentItem(1);
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult, requestCode = "+requestCode);
        // Only the first grant result, the write permission as it is requested, decides the
        // outcome.
        if(requestCode == PermissionUtils.REQUEST_CODE_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "Permission Granted, Now you can use local drive .");
                onPermissionGranted();
            } else {
                // While the system will still show its dialog, the message offers to ask again;
                // otherwise it offers the app's details settings page, opened with request code 0
                // so that onActivityResult can check the permission again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    MsgHandler.showMessage("Storage access required to view & list your files. Click allow to give this permission", "error", getActivity(), "Allow", new Callable() {
                        @Override
                        public Object call() throws Exception {
                            // Checks again first, because permission may have been granted in the
                            // meantime.
                            if(!PermissionUtils.checkPermission(getActivity())) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionUtils.REQUEST_CODE_STORAGE);
                            }
                            return null;
                        }
                    }, false);
                }else{
                    MsgHandler.showMessage("Storage access required to view & list your files. Open Settings to enable storage access", "error", getActivity(), "Open", new Callable() {
                        @Override
                        public Object call() throws Exception {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 0);
                            return null;
                        }
                    }, false);
                }
                Log.e(TAG, "Permission Denied, You cannot use local drive .");
            }

        }
    }

    /**
     * Rescans and then handles the launching intent; checkIntent acts on an intent at most once
     * thanks to the expired extra, so reaching this more than once does not repeat the intent's
     * action.
     */
    private void onPermissionGranted() {
        MsgHandler.showMessage("Storage access granted \nGreat! You can now use this app to browse files on your phone", "success", getActivity(), null, null, true);

        refreshEvent();
        checkIntent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult, requestCode = "+requestCode+", resultCode = "+resultCode);
        // Request code 0 is the settings page opened after a denial. Coming back with permission
        // runs onPermissionGranted; without it, the write permission is requested again, which
        // leads back into onRequestPermissionsResult.
        if(requestCode == 0){
            if(PermissionUtils.checkPermission(getActivity()))
                onPermissionGranted();
            else
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionUtils.REQUEST_CODE_STORAGE);
        }
    }

    /**
     * Rebuilds the folder list from the app's folder map, largest first. With no folders, the
     * heading is hidden, and it shows again once there are some. Errors are swallowed because the
     * activity or its view may not be there.
     */
    private void refreshFolderView(boolean allowEmpty){
        foldersAdapter.folderItems = new ArrayList<>();
        Map<String, FolderInstance> folders = DocReaderApplication.getInstance().getAllFolders();
        if(folders != null && folders.size() > 0){
            // Every value of the folder map is copied into a fresh adapter list, which is then
            // sorted with getFolderComparator.
            Set<String> names = folders.keySet();
            for(String name : names)
                foldersAdapter.folderItems.add(folders.get(name));
            Collections.sort(foldersAdapter.folderItems, getFolderComparator());
            foldersAdapter.notifyDataSetChanged();
            try {
                getActivity().findViewById(R.id.folders_heading).setVisibility(View.VISIBLE);
            }catch (Exception e){}
        }else {
            try {
                getActivity().findViewById(R.id.folders_heading).setVisibility(View.GONE);
            }catch (Exception e){}
        }
    }

    /**
     * Orders folders by count, largest first: with counts 3 and 10, compare returns
     * Long.compare(10, 3) = 1, so the 10-file folder sorts ahead. Equal counts keep their map
     * order, because Collections.sort is stable.
     */
    public static Comparator<FolderInstance> getFolderComparator(){
        return new Comparator<FolderInstance>() {
            @Override
            public int compare(FolderInstance folderInstance1, FolderInstance folderInstance2) {
                return Long.compare(folderInstance2.count, folderInstance1.count);
            }
        };
    }

    /**
     * Rebuilds the seven category tiles in a fixed order: all, PDF, DOC, XLS, PPT, TXT, HTML. Each
     * tile pairs a label, a key ("all" or an extension), an icon and a count. With
     * initial_during_parse true every count is 0 and no list on app is read. Otherwise the counts
     * are the list sizes, and the PDF count includes .epub files, because addFile files them with
     * PDFs.
     */
    private void refreshCategoryView(boolean initial_during_parse) {
        category_view_refreshed = true;
        categoryItems = new ArrayList<>();
        categoryItems.add(new CategoryItem(getResources().getString(R.string.all_documents), "all", getResources().getDrawable(R.drawable.all_96), initial_during_parse ? 0 : getAllFilesCount()));
        categoryItems.add(new CategoryItem(getResources().getString(R.string.pdf_documents), ".pdf", getResources().getDrawable(R.drawable.pdf_96), initial_during_parse ? 0 : app.pdfFiles.size()));
        categoryItems.add(new CategoryItem(getResources().getString(R.string.doc_documents), ".doc", getResources().getDrawable(R.drawable.docx_96), initial_during_parse ? 0 : app.docxFiles.size()));
        categoryItems.add(new CategoryItem(getResources().getString(R.string.xls_documents), ".xls", getResources().getDrawable(R.drawable.xls_96), initial_during_parse ? 0 : app.xlsFiles.size()));
        categoryItems.add(new CategoryItem(getResources().getString(R.string.ppt_documents), ".ppt", getResources().getDrawable(R.drawable.ppt_96), initial_during_parse ? 0 : app.pptFiles.size()));
        categoryItems.add(new CategoryItem(getResources().getString(R.string.txt_documents), ".txt", getResources().getDrawable(R.drawable.txt_96), initial_during_parse ? 0 : app.txtFiles.size()));
        categoryItems.add(new CategoryItem(getResources().getString(R.string.html_documents), ".html", getResources().getDrawable(R.drawable.html_96), initial_during_parse ? 0 : app.htmlFiles.size()));

        catetgoryAdapter.setData(categoryItems);
        catetgoryAdapter.notifyDataSetChanged();
    }

    /**
     * Acts on the activity's launching intent once: every action, recognised or not, ends with the
     * expired extra being put on the intent, and an intent that already carries it is skipped.
     * Action names are compared case-insensitively.
     */
    public void checkIntent(){
        Intent intent  = getActivity().getIntent();
        if(intent == null)
            return;
        String action = intent.getAction();

        Log.d(TAG, "check intent");
        if(action != null && !intent.hasExtra("expired")) {
            // open-url opens the url extra; show_files starts the file list screen and passes on
            // any type extra; show_recents and show_home move the main pager to page 1 or page 0.
            if (action.equalsIgnoreCase("open-url")) {
                UtilsApp.openURL(getContext(), intent.getExtras().getString("url"), true);
            } else if (action.equalsIgnoreCase("show_files")) {
                Intent filesIntent = new Intent(getContext(), ActivityFileList.class);
                filesIntent.setAction("show_files");
                if (intent.hasExtra("type")) {
                    String extraValue = getActivity().getIntent().getExtras().getString("type");
                    Log.d(TAG, "type = " + extraValue);
                    filesIntent.putExtra("type", extraValue);
                }
                filesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(filesIntent);
            } else if (action.equalsIgnoreCase("show_recents")) {
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).viewPager.setCurrentItem(1);
            } else if (action.equalsIgnoreCase("show_home")) {
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).viewPager.setCurrentItem(0);
            } else if (action.equalsIgnoreCase("open_file")) {
                Log.d(Consts.TAG_INTENT_FILE_OPEN, action);
                if(!getActivity().getIntent().hasExtra("expired")) {
                    Uri fileUri = getActivity().getIntent().getData();
                    // PickiT resolves content URIs asynchronously, and its result arrives in
                    // PickiTonCompleteListener. Any other URI goes through the strategies below in
                    // turn, and the first non-null path wins.
                    if(fileUri != null && fileUri.getScheme() != null && fileUri.getScheme().equalsIgnoreCase("content")) {
                        if(pickiT == null)
                            pickiT = new PickiT(getContext(), this, getActivity());
                        pickiT.getPath(fileUri, Build.VERSION.SDK_INT);
                    }else {
                        Log.d(Consts.TAG_INTENT_FILE_OPEN, "starting the background process for getting file path");
                        String fileName =PathUtils.getFileName(getActivity().getApplicationContext(), fileUri);
                        Log.d(Consts.TAG_INTENT_FILE_OPEN, "fileName  = " +fileName);

                        // First strategy. For a path such as "/sdcard/Docs/a.pdf", handleFile
                        // receives the parent "/sdcard/Docs/" with a trailing slash and the name
                        // "a.pdf"; the later strategies split paths the same way.
                        String path = CommonsWareFileUtils.getFilePathFromURI(getActivity().getApplicationContext(), fileUri, fileName);
                        Log.d(TAG, "filePath one = " + path);
                        if(path != null){
                            File myFile = new File(path);
                            ActivityFileList.handleFile(getActivity(), myFile.getParent()+"/", myFile.getName());
                            return;
                        }

                        // Second and third strategies; each is wrapped, so an exception only
                        // leaves path null and the next strategy runs.
                        try {
                            path = PathUtils.getPath(getActivity().getApplicationContext(), fileUri);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        if(path != null) {
                            Log.d(Consts.TAG_INTENT_FILE_OPEN, "path approach 1 = " + path);
                            File myFile = new File(path);
                            ActivityFileList.handleFile(getActivity(), myFile.getParent()+"/", myFile.getName());
                            return;
                        }

                        try {
                            path = RealPathUtils.getRealPath(getActivity().getApplicationContext(), fileUri);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(path != null) {
                            Log.d(Consts.TAG_INTENT_FILE_OPEN, "path approach 2  = " + path);
                            File myFile = new File(path);
                            ActivityFileList.handleFile(getActivity(), myFile.getParent()+"/", myFile.getName());
                            return;
                        }

                        // Last resort: a forced rescan that walks storage even when MediaStore
                        // found files, then a case-insensitive match of the URI's display name
                        // against every scanned title. The first match is opened, otherwise an
                        // error toast is shown. Since addFile keeps only the first file of each
                        // name, two same-named files in different folders cannot both be reached
                        // this way.
                        refreshFiles(new Callable() {
                            @Override
                            public Object call() throws Exception {
                                ArrayList<FileInstance> files = app.getAllFiles();
                                if(app.fileNames != null && app.fileNames.contains(fileName))
                                    Log.d(Consts.TAG_INTENT_FILE_OPEN, "file exists in filenames");
                                for(FileInstance file : files){
                                    Log.d(TAG, "title = "+file.title);
                                    if(file.title.equalsIgnoreCase(fileName)){
                                        String path = file.path;
                                        Log.d(Consts.TAG_INTENT_FILE_OPEN, "path approach 3 = " + path);
                                        // Scanned paths, from the directory walk and MediaStore
                                        // alike, are full file paths, cut back to their parent
                                        // here.
                                        if(!path.endsWith("/")){
                                            File myFile = new File(file.path);
                                            path = myFile.getParent()+"/";
                                        }
                                        Log.i(Consts.TAG_INTENT_FILE_OPEN, "parent path = "+path);
                                        Log.i(Consts.TAG_INTENT_FILE_OPEN, "title = "+file.title);
                                        ActivityFileList.handleFile(getActivity(), path, file.title);
                                        return null;
                                    }
                                }
                                Toasty.error(getActivity(), "File not found").show();
                                return null;
                            }
                        }, true);
                    }
                }else {
                    // When the activity's intent already carries the expired extra, no file is
                    // opened; files are reloaded and the category and folder grids rebuilt.
                    refreshFiles(new Callable() {
                        @Override
                        public Object call() throws Exception {
                            refreshFilesRelatedViews(false);
                            return null;
                        }
                    }, false);
                    Log.e(Consts.TAG_INTENT_FILE_OPEN, "intent expired");
                }
            } else {
                Log.d(TAG, "nothing found in check intent");
            }
            // Marks the intent as handled, so a later call, for example after a permission grant
            // or when the view is created again, skips it.
            intent.putExtra("expired", true);
        }
    }

    /**
     * Rebuilds both grids from the current lists; a during_parse value of true shows every
     * category count as 0.
     */
    void refreshFilesRelatedViews(boolean during_parse){
        refreshCategoryView(during_parse);
        refreshFolderView(during_parse);
    }

    /**
     * Depth-first walk: directories recurse and everything else goes to addFile(File). A null
     * listFiles result, as for an unreadable directory, is simply skipped. It runs on the
     * background job in refreshFiles.
     */
    public void FindFilesOld(File fileOrDirectory) {                    //Recursively walks the directory and adds every file found.
        File[] array = fileOrDirectory.listFiles();

        if(array!=null)
            for(int i=0;i<array.length;i++){
                if(array[i].isDirectory()){
                    FindFilesOld(array[i]);
                } else {
                    addFile(array[i]);
                }
            }
    }

    /**
     * Records a file once per exact name and files it under the type list that matches its
     * lower-cased extension. The duplicate check is case-sensitive, so "A.pdf" and "a.pdf" are
     * both kept, while a second "a.pdf" is dropped, whether it lives in another folder or is the
     * same file seen by both MediaStore and the walk. A name with no matching extension, such as
     * one ending in .rtf, is added to fileNames but to no type list.
     */
    void addFile(String fileName, FileInstance fileInstance){
        if(fileName == null)
            return;
        String lowerName = fileName.toLowerCase();
        if(app.fileNames != null && app.fileNames.contains(fileName))
            return;
        // Each shared list is locked on its own object while it is appended to, because the scan
        // runs on a background job.
        synchronized (app.fileNames) {
            app.fileNames.add(fileName);
        }
        // The extension is matched on lowerName, so "Report.PDF" becomes "report.pdf" and goes to
        // pdfFiles; .epub files share that list.
        if(lowerName.endsWith(".pdf") || lowerName.endsWith(".epub")){
            synchronized (app.pdfFiles) {
                app.pdfFiles.add(fileInstance);
            }
        }else if(lowerName.endsWith(".docx") || lowerName.endsWith(".doc")){
            synchronized (app.docxFiles){
                app.docxFiles.add(fileInstance);
            }
        }else if(lowerName.endsWith(".ppt") || lowerName.endsWith(".pptx")){
                synchronized (app.pptFiles){
                    app.pptFiles.add(fileInstance);
                }
        }else if(lowerName.endsWith(".txt")){
            synchronized (app.txtFiles){
                app.txtFiles.add(fileInstance);
            }
        }else if(lowerName.endsWith(".xls") || lowerName.endsWith(".xlsx")){
            synchronized (app.xlsFiles){
                app.xlsFiles.add(fileInstance);
            }
        }else if(lowerName.endsWith(".html")){
            synchronized (app.htmlFiles){
                app.htmlFiles.add(fileInstance);
            }
        }
    }

    void addFile(File file){
        // Stores the full path, as MediaStore rows do, such as "/sdcard/Docs/a.pdf". Access time
        // starts at 0.
        FileInstance fileInstance = new FileInstance(file.getName(), file.getAbsolutePath(),
                file.length(), 0L);
        // lastModified is in milliseconds, the same unit FindFiles derives from MediaStore's
        // seconds.
        fileInstance.dateModified = file.lastModified();

        addFile(file.getName(), fileInstance);
    }

    public void FindFiles() {                    //Queries MediaStore for document files and adds them to the app's lists.
        // This runs on the background job in refreshFiles, so the notice and the permission
        // request are posted to the main thread; nothing is added to the lists.
        if (!PermissionUtils.checkPermission(getActivity())) {
            AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                @Override
                public void doInUIThread() {
                    Toasty.info(getActivity(), "Storage permission is required to display files").show();
                    PermissionUtils.requestPermission(getActivity());
                }
            });
            return;
        }

        // Each extension is turned into its MIME type by the platform's map, and MediaStore rows
        // are matched on that MIME type, not on the file name.
        MimeTypeMap sInstance = MimeTypeMap.getSingleton();

        String pdfMime = sInstance.getMimeTypeFromExtension("pdf");
        String docMime = sInstance.getMimeTypeFromExtension("doc");
        String docxMime = sInstance.getMimeTypeFromExtension("docx");
        String xlsMime = sInstance.getMimeTypeFromExtension("xls");
        String xlsxMime = sInstance.getMimeTypeFromExtension("xlsx");
        String pptMime = sInstance.getMimeTypeFromExtension("ppt");
        String pptxMime = sInstance.getMimeTypeFromExtension("pptx");
        String txtMime = sInstance.getMimeTypeFromExtension("txt");
        String rtxMime = sInstance.getMimeTypeFromExtension("rtx");
        String rtfMime = sInstance.getMimeTypeFromExtension("rtf");
        String htmlMime = sInstance.getMimeTypeFromExtension("html");

        Uri uri = MediaStore.Files.getContentUri("external");
        Log.d(TAG, "uri = "+uri.getPath());
        Log.d(TAG, "authority = "+uri.getAuthority());

        // Query for document files under external storage.
        String[] projection = new String[] {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE,
        };

        // Eleven "=?" placeholders, one for each entry of selectionArgs, in the same order; adding
        // a type means extending both, or the placeholders and the arguments no longer line up.
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                + " OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=?";

        String[] selectionArgs = new String[] { pdfMime, docMime, docxMime, xlsMime, xlsxMime, pptMime, pptxMime, txtMime, rtxMime, rtfMime, htmlMime};

        // Create the cursor pointing to the SDCard
        Cursor fileCursor = getActivity().getContentResolver().query( uri, projection, selection, selectionArgs, null, null );

        if(fileCursor == null){
            AnalyticsHelp.getInstance().logError(TAG+" > FindFiles", "fileCursor is null");
            return;
        }

        // getColumnIndexOrThrow throws IllegalArgumentException if a projected column is absent
        // from the cursor.
        int dataColumn = fileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        int displayNameColumn = fileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
        int sizeColumn = fileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
        int dateModifiedColumn = fileCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);

        if (fileCursor.moveToFirst()) {
            do{
                String path = fileCursor.getString(dataColumn);
                String name = fileCursor.getString(displayNameColumn);
                double size = fileCursor.getDouble(sizeColumn);
                // MediaStore keeps DATE_MODIFIED in seconds; multiplying by 1000 gives
                // milliseconds, matching File.lastModified, so 12 s becomes 12000 ms.
                long dateModified = fileCursor.getLong(dateModifiedColumn) * 1000;
                // DISPLAY_NAME drives the duplicate check and the type choice, while DATA, the
                // full path, is stored as the file's path.
                addFile(name, new FileInstance(name, path, size, dateModified));
            } while (fileCursor.moveToNext());
        }

        fileCursor.close();
    }

    /**
     * Counts every scanned file through the application's getAllFiles; a NullPointerException from
     * that call is reported as a count of 0.
     */
    int getAllFilesCount(){
        int size = 0;
        try {
            ArrayList<FileInstance> all = DocReaderApplication.getInstance().getAllFiles();
            size = all.size();
        }catch (NullPointerException e){
            Log.e(TAG, "null file arrays");
        }
        return size;
    }

    /**
     * Marks that a scan has started and shows the spinner. On a background job it then replaces
     * every type list and the name list on app with empty ones and refills them: MediaStore first,
     * then the storage walk when MediaStore found nothing or brute_force_retry is true. The finish
     * action stops the spinner and runs cb, printing any exception cb throws. Views built from the
     * lists between the reset and the finish see them empty or partly filled.
     */
    void refreshFiles(final Callable cb, boolean brute_force_retry){
        fetched_files_once = true;
        // If the spinner cannot be shown, a "Loading files..." toast is shown in its place.
        try{
            swipeRefreshLayout.setRefreshing(true);
        }catch (Exception e){
            Log.e(TAG, "unable to show dialog");
            Toasty.info(getActivity().getApplicationContext(), "Loading files...").show();
        }
        final boolean brute_force = brute_force_retry;
        new AsyncJob.AsyncJobBuilder<Boolean>()
                .doInBackground(new AsyncJob.AsyncAction<Boolean>() {
                    @Override
                    public Boolean doAsync() {
                        // Starting from empty lists means that a file deleted since the last scan
                        // disappears, and addFile's duplicate check starts afresh.
                        app.pdfFiles = new ArrayList<>();
                        app.docxFiles = new ArrayList<>();
                        app.txtFiles = new ArrayList<>();
                        app.xlsFiles = new ArrayList<>();
                        app.htmlFiles = new ArrayList<>();
                        app.epubFiles = new ArrayList<>();
                        app.fileNames = new ArrayList<>();
                        app.pptFiles = new ArrayList<>();

                        FindFiles();

                        // Example: with 0 MediaStore matches the count is 0 and the walk from the
                        // external storage root runs; with 5 matches and brute_force false it is
                        // skipped; with brute_force true it runs anyway, and names already found
                        // are not added twice.
                        if(getAllFilesCount() == 0 || brute_force) {
                            Log.d(TAG, "trying the old way");
                            FindFilesOld(Environment.getExternalStorageDirectory());
                        }

                        return true;
                    }
                })
                .doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        Log.d(TAG, "found "+app.pdfFiles.size()+" PDFs");
                        Log.d(TAG, "found "+app.docxFiles.size()+" DOCs");
                        Log.d(TAG, "found "+app.xlsFiles.size()+" XLSs");

                        // A count of 0 here means both the query and the walk ran and found
                        // nothing, so only that case is logged to analytics.
                        if(getAllFilesCount() == 0)
                            AnalyticsHelp.getInstance().logError(TAG+" > refreshFiles", "no files found after trying 2 techniques");

                        swipeRefreshLayout.setRefreshing(false);

                        if(cb != null)
                            try {
                                cb.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                })
                .create().start();
    }

    @Override
    public void onResume() {
        // Example: after onCreateView, fetched_files_once and category_view_refreshed are both
        // true, so neither branch runs and the grids wait for the scan's callback.
        Log.d(TAG, "onResume");
        // check if this screen is shown and files are visible. if not, refresh the screen
        if(getAllFilesCount() == 0 && !fetched_files_once){
            // no files are visible
            refreshEvent();
        }else if(!category_view_refreshed){
            // files were not counted
            refreshFilesRelatedViews(false);
        }
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Without permission the pull is cancelled at once with a toast and the spinner is
        // stopped; otherwise it runs the same scan as at startup.
        if(!PermissionUtils.checkPermission(getActivity())){
            Toasty.error(getActivity(), "Storage access required!")
                    .show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        refreshEvent();
    }

    /**
     * Created in onCreateView and created again in checkIntent if null; it resolves content URIs
     * and reports back through the PickiT callbacks below.
     */
    private PickiT pickiT;

    /**
     * Full refresh: spinner on, then a scan without the forced walk, and in the callback both
     * grids are rebuilt with real counts and the spinner is turned off.
     */
    public void refreshEvent() {
        Log.d(TAG, "refreshEvent");
        swipeRefreshLayout.setRefreshing(true);
        refreshFiles(new Callable() {
            @Override
            public Object call() throws Exception {
                refreshFilesRelatedViews(false);
                swipeRefreshLayout.setRefreshing(false);
                return null;
            }
        }, false);
    }

    @Override
    public void PickiTonUriReturned() {

    }

    @Override
    public void PickiTonStartListener() {

    }

    @Override
    public void PickiTonProgressUpdate(int progress) {

    }

    @Override
    public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason) {
        if(path != null) {
            try{
                File myFile = new File(path);
                FragmentActivity activity = getActivity();
                if(activity != null){
                    ActivityFileList.handleFile(activity, myFile.getParent()+"/", myFile.getName());
                }else if(getContext() != null){
                    Toasty.error(getContext(), "Something went wrong while handling external file - please try agajn!").show();
                }
            }catch (Exception e){
                if(getContext() != null){
                    Toasty.error(getContext(), "Something went wrong while handling external file - please try agajn!").show();
                }
            }
        }
    }
    /**
     * Static and shared by every instance; refreshFiles sets it when a scan starts and nothing in
     * this class resets it, so the rescan branch in onResume can only run before the process's
     * first scan.
     */
    public static boolean fetched_files_once = false;
}
