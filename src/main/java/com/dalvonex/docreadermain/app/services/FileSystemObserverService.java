package com.dalvonex.docreadermain.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FileSystemObserverService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
