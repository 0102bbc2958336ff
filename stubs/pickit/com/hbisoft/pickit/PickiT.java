/*
 * Stand-in for the PickiT library (com.hbisoft.pickit): turns a content Uri into a file path by
 * copying the Uri's data into the app's cache directory, under the display name the provider
 * reports (else the Uri's last path segment). The copy runs on a background thread and every
 * callback is posted on the main looper. Only the calls the app makes are here.
 */
package com.hbisoft.pickit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PickiT {

    private static final String DRIVE_AUTHORITY_PREFIX = "com.google.android.apps.docs";

    private final Context context;
    private final PickiTCallbacks callbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PickiT(Context context, PickiTCallbacks listener, Activity activity) {
        Context base = context != null ? context : activity;
        this.context = base.getApplicationContext() != null ? base.getApplicationContext() : base;
        this.callbacks = listener;
    }

    /**
     * Copies the Uri's data to the cache directory and reports the copy's path through
     * PickiTonCompleteListener. The sdk level is accepted for compatibility; every Uri is copied.
     */
    public void getPath(final Uri uri, int sdk) {
        final boolean wasDriveFile = uri != null && uri.getAuthority() != null
                && uri.getAuthority().startsWith(DRIVE_AUTHORITY_PREFIX);
        final boolean wasUnknownProvider = !wasDriveFile;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.PickiTonUriReturned();
                callbacks.PickiTonStartListener();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                String reason = null;
                try {
                    path = copyToCache(uri);
                } catch (Exception e) {
                    reason = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final String finalPath = path;
                final String finalReason = reason;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.PickiTonCompleteListener(finalPath, wasDriveFile, wasUnknownProvider,
                                finalPath != null, finalReason);
                    }
                });
            }
        }, "PickiT").start();
    }

    private String copyToCache(Uri uri) throws Exception {
        if (uri == null) throw new IllegalArgumentException("Uri is null");
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        long size = -1;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0 && !cursor.isNull(nameIndex)) name = cursor.getString(nameIndex);
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex);
            }
        } catch (Exception e) {
            // No metadata: the name falls back to the last path segment.
        } finally {
            if (cursor != null) cursor.close();
        }
        if (name == null || name.trim().isEmpty()) name = uri.getLastPathSegment();
        if (name == null || name.trim().isEmpty()) throw new IllegalArgumentException("No file name for " + uri);
        // Only the last part of a name counts, so the copy stays inside the cache directory.
        name = new File(name).getName();
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            throw new IllegalArgumentException("Invalid file name for " + uri);
        }

        File target = new File(context.getCacheDir(), name);
        InputStream in = resolver.openInputStream(uri);
        if (in == null) throw new IllegalStateException("Cannot open " + uri);
        OutputStream out = null;
        boolean complete = false;
        try {
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long copied = 0;
            int lastProgress = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                copied += read;
                if (size > 0) {
                    final int progress = (int) Math.min(100, copied * 100 / size);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callbacks.PickiTonProgressUpdate(progress);
                            }
                        });
                    }
                }
            }
            complete = true;
        } finally {
            in.close();
            if (out != null) out.close();
            // A partial copy is not left behind.
            if (!complete) target.delete();
        }
        return target.getAbsolutePath();
    }
}
