package com.dalvonex.docreadermain.app.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.SplashActivity;
import com.dalvonex.docreadermain.app.Consts;
import com.notifications.NotificationHelp;

import java.io.File;
import java.util.ArrayList;

/**
 * Watches the folders where documents arrive and posts a notification for each new document;
 * its tap opens the document through SplashActivity's ACTION_VIEW path.
 */
public class FileSystemObserverService extends Service {
    public static String TAG = "FileSystemObserverService";
    // kept here so the observers are not garbage collected while the service runs
    ArrayList<FileObserver> observers = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        File root = Environment.getExternalStorageDirectory();
        File[] folders = {root, new File(root, Environment.DIRECTORY_DOWNLOADS), new File(root, Environment.DIRECTORY_DOCUMENTS)};
        for (final File folder : folders) {
            Log.d(TAG, "watching " + folder);
            FileObserver observer = new FileObserver(folder.getPath(), FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {
                @Override
                public void onEvent(int event, String path) {
                    if (path != null) {
                        onNewFile(new File(folder, path));
                    }
                }
            };
            observer.startWatching();
            observers.add(observer);
        }
    }

    private void onNewFile(File file) {
        String name = file.getName().toLowerCase();
        for (String ext : Consts.EXT_ARR) {
            if (name.endsWith(ext)) {
                Log.d(TAG, "new document " + file);
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1)));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                NotificationHelp.getInstance().showNotification(this, "CHANNEL_NOTIFIY_NEW_FILE", getString(R.string.new_file_notification_title), file.getName(), intent);
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        for (FileObserver observer : observers) {
            observer.stopWatching();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
