package com.dalvonex.docreadermain.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

/**
 * File names and paths behind the Uris other apps send.
 */
public class PathUtils {
    /** The provider's display name, else the Uri's last path segment. */
    public static String getFileName(Context context, Uri uri) {
        String name = "content".equalsIgnoreCase(uri.getScheme()) ? getColumn(context, uri, OpenableColumns.DISPLAY_NAME, null, null) : null;
        return name != null ? name : uri.getLastPathSegment();
    }

    /**
     * The file path of a file: Uri, of an external-storage or MediaStore document, or of a content
     * Uri whose provider has a _data column; null otherwise.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // ids are "<volume or media type>:<path or row id>", e.g. "primary:Docs/a.pdf"
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                return getColumn(context, MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getColumn(context, uri, MediaStore.MediaColumns.DATA, null, null);
        }
        return null;
    }

    /** The column's value in the first row the query returns, or null. */
    static String getColumn(Context context, Uri uri, String column, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            int index = cursor.getColumnIndex(column);
            return index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
        } finally {
            cursor.close();
        }
    }
}
