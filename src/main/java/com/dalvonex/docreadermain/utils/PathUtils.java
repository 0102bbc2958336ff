package com.dalvonex.docreadermain.utils;

import android.content.Context;
import android.net.Uri;

public class PathUtils {
    public static String getFileName(Context context, Uri uri) {
        return uri.getLastPathSegment();
    }

    public static String getPath(Context context, Uri uri) {
        return null;
    }
}
