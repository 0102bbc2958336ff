package com.dalvonex.docreadermain.app.tools.conversion;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;

/**
 * Downloads one URL to a file. Arguments: URL, then an optional file name (default "out.file"),
 * then an optional directory prefix. The result is always null, and a failed download leaves no
 * file behind.
 */
class DownloadFileFromURL extends AsyncTask<String, String, String> {

    Callable postExecute;

    public static String TAG = "DownloadFileFromURL";

    public DownloadFileFromURL(Callable postExecute)
    {
        this.postExecute= postExecute;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... f_url) {
        int count;
        String target = null;
        try {
            URL url = new URL(f_url[0]);
            String filename = "out.file";
            if(f_url.length>1) {
                filename = f_url[1];
                Log.d(TAG,"filename = "+ filename);
            }

            String file_path = "";
            if(f_url.length>2) {
                file_path = f_url[2];
                Log.d(TAG,"file_path = "+ file_path);
            }
            Log.d(TAG,"filename = "+ filename);
            URLConnection conection = url.openConnection();
            conection.connect();
            int lenghtOfFile = conection.getContentLength();

            InputStream input = new BufferedInputStream(url.openStream(),
                    8192);

            // The prefix is joined straight onto the name with no separator added, so it must end
            // with one.
            OutputStream output = new FileOutputStream(file_path+filename);
            target = file_path+filename;

            byte data[] = new byte[1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;

                // Percentage of the reported content length, computed in long before the cast. For
                // example, 512 of 2048 bytes gives "25". An unknown or zero length reports none.
                if (lenghtOfFile > 0)
                    publishProgress(""+(int)((total*100)/lenghtOfFile));
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            Log.e(TAG, "Error: " + e);
            // A partial file would pass for a finished download, so it is removed.
            if (target != null)
                new File(target).delete();
        }
        return null;
    }
    protected void onProgressUpdate(String... progress) {


    }
    @Override
    protected void onPostExecute(String file_url) {
        // This also runs after a failed download, because doInBackground catches every exception
        // and still returns null; the missing file tells the caller.
        if(postExecute != null)
            try {
                postExecute.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

}
