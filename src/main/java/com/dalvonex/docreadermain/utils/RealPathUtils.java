package com.dalvonex.docreadermain.utils;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a Uri through the _data column: a document's row in MediaStore, or the
 * Uri's own row; file: Uris give their path. Null otherwise.
 */
public class RealPathUtils {
    public static String getRealPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            return PathUtils.getColumn(context, MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA,
                    "_id=?", new String[]{id.substring(id.indexOf(':') + 1)});
        }
        return "content".equalsIgnoreCase(uri.getScheme()) ? PathUtils.getColumn(context, uri, MediaStore.MediaColumns.DATA, null, null) : null;
    }
}
