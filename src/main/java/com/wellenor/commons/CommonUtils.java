/*
 * Shares a file by path with an ACTION_SEND intent that carries a FileProvider content URI, a MIME
 * type taken from the file extension and a fixed subject and text, showing a toast when no app can
 * take it.
 */
package com.wellenor.commons;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import es.dmoral.toasty.Toasty;

import java.io.File;

public class CommonUtils {
    public static String TAG = "CommonUtils";
    public static void shareFile(Activity activity, String absoluteFilePath){
        if (absoluteFilePath == null) {
            Toasty.error(activity, "File path is not set").show();
            return;
        }

        File file = new File(absoluteFilePath);
        Log.d(TAG, "share file " + file.getName());

        // Takes the text after the last dot, so report.pdf gives pdf; with no dot lastIndexOf
        // returns -1, the +1 makes it 0, and the whole name, such as README, is used.
        String file_extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);

        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        // getMimeTypeFromExtension returns null for an extension it does not know, and the intent
        // type is then null.
        String defaultType = myMime.getMimeTypeFromExtension(file_extension);

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The authority is the package name plus .provider and must match a FileProvider
            // declared for the app.
            Uri uri = FileProvider.getUriForFile(
                    activity.getApplicationContext(),
                    activity.getApplicationContext().getPackageName() + ".provider",
                    file);

            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType(defaultType);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this file: " + file.getName());
            intent.putExtra(Intent.EXTRA_TEXT, "I have viewed this file using DocViewer. Available at https://play.google.com");
            activity.startActivity(intent);

        }
        catch (ActivityNotFoundException e) {
            // Only the case of no app accepting the intent is handled here, with a plain toast
            // rather than Toasty.
            Toast.makeText(activity.getApplicationContext(), "No activity found to open this attachment.", Toast.LENGTH_LONG).show();
        }
    }
}
