/*
 * Holds process-wide state: a static reference to itself and per-type lists of found documents
 * that screens read directly. onCreate publishes the instance before anything else, so getInstance
 * returns null only before the application is created. It then starts the file observer service
 * and sets up consent, ads, notifications, analytics and PDF rendering. getAllFiles merges the
 * per-type lists into a new list, and getAllFolders groups that merged list by parent directory,
 * with a file count for each.
 */
package com.dalvonex.docreadermain.app;

import android.app.Application;
import android.util.Log;

import com.ads.control.AdHelpMain;
import com.analytics.AnalyticsHelp;
import com.evranix.GDPRHelp;
import com.notifications.NotificationChannel;
import com.notifications.NotificationHelp;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.SplashActivity;
import com.dalvonex.docreadermain.app.FileInstanceContent.FileInstance;
import com.dalvonex.docreadermain.app.adapters.FolderInstance;
import com.dalvonex.docreadermain.app.services.FileSystemObserverService;
import com.dalvonex.docreadermain.app.services.ServiceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DocReaderApplication extends Application {

    public static String TAG = DocReaderApplication.class.getSimpleName();
    public static DocReaderApplication docReaderApplicationInstance;
    /**
     * Each per-type list stays null until it is assigned, and every reader in this code checks for
     * null first.
     */
    public ArrayList<FileInstance> pdfFiles;
    public ArrayList<FileInstance> xlsFiles;
    public ArrayList<FileInstance> pptFiles;
    public ArrayList<FileInstance> docxFiles;
    public ArrayList<FileInstance> epubFiles;
    public ArrayList<FileInstance> txtFiles;
    public ArrayList<FileInstance> htmlFiles;
    public ArrayList<String> fileNames;
    public static String CHANNEL_NOTIFIY_NEW_FILE = "New File Notification Channel";

    static {
        //point POI's StAX factories to the Aalto implementation
        System.setProperty("org.apache.poi.javax.xml.stream.XMLInputFactory", "com.fasterxml.aalto.stax.InputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLOutputFactory", "com.fasterxml.aalto.stax.OutputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLEventFactory", "com.fasterxml.aalto.stax.EventFactoryImpl");
    }

    public static DocReaderApplication getInstance() {
        return docReaderApplicationInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        docReaderApplicationInstance = this;

        ServiceUtils.startService(getApplicationContext(), FileSystemObserverService.class);

        GDPRHelp.getInstance().init(getApplicationContext(), false);
        AdHelpMain.getInstance().init(getApplicationContext(), false);
        AdHelpMain.getInstance().setBrandingInfo(getResources().getString(R.string.app_name), getResources().getDrawable(R.drawable.icon), getResources().getColor(R.color.colorPrimary));
        // The channel id passed is the literal text CHANNEL_NOTIFIY_NEW_FILE, while the field's
        // value is used as the channel's name.
        NotificationHelp.getInstance().addNotificationChannel(new NotificationChannel("CHANNEL_NOTIFIY_NEW_FILE", CHANNEL_NOTIFIY_NEW_FILE));
        NotificationHelp.getInstance().init(getApplicationContext(), R.drawable.icon, false);
        AnalyticsHelp.getInstance().init(getApplicationContext(), SplashActivity.class, false);
        // pdfbox-android reads its fonts and resources through the app context
        PDFBoxResourceLoader.init(getApplicationContext());
    }

    public Map<String, FolderInstance> getAllFolders() {
        Map<String, FolderInstance> folders = new HashMap<>();
        //populate
        ArrayList<FileInstance> files = getAllFiles();
        for (FileInstance fileInstance: files) {
            //remove file name from path and get the last item in split set
            String path = fileInstance.path.replace(File.separator + fileInstance.title, "");
            //create folder instance
            String[] paths = path.split("/");
            String folderName = paths[paths.length - 1];
            FolderInstance folderInstance = null;
            //check if it already exists, imp
            if (folders.containsKey(path)) {
                folderInstance = folders.get(path);
                folderInstance.count = folderInstance.count + 1;
            }
            else {
                folderInstance = new FolderInstance(folderName, path, 1, 0);
            }
            folders.put(path, folderInstance);
        }
        for (String key: folders.keySet()) {
            Log.d(TAG, "key = " + key);
        }
        return folders;
    }

    void setAdOrdering() {
    }

    /**
     * Each call builds a new list, so sorting it leaves the per-type lists untouched, though the
     * elements are shared. EPUB files are scanned into the pdf list.
     */
    public ArrayList<FileInstance> getAllFiles() {
        // The merged order is docx, pdf, txt, xls, ppt, then html; epubFiles and fileNames are not
        // included.
        ArrayList<FileInstance> fileInstances = new ArrayList<>();
        if (docxFiles != null) {
            fileInstances.addAll(docxFiles);
        }
        if (pdfFiles != null) {
            fileInstances.addAll(pdfFiles);
        }
        if (txtFiles != null) {
            fileInstances.addAll(txtFiles);
        }
        if (xlsFiles != null) {
            fileInstances.addAll(xlsFiles);
        }
        if (pptFiles != null) {
            fileInstances.addAll(pptFiles);
        }
        if (htmlFiles != null) {
            fileInstances.addAll(htmlFiles);
        }
        return fileInstances;
    }

    @Override
    public void onLowMemory() {
        Log.w(TAG, "Low memory!");
        super.onLowMemory();
    }
}
