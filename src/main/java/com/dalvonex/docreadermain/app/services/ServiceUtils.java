package com.dalvonex.docreadermain.app.services;

import android.content.Context;
import android.content.Intent;

public class ServiceUtils {
    public static void startService(Context context, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }
}
