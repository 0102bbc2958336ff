package com.dalvonex.docreadermain.utils;

import android.content.Context;
import android.net.Uri;

public class RealPathUtils {
    public static String getRealPath(Context context, Uri uri) {
        return null;
    }
}
