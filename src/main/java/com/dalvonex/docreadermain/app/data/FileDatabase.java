/*
 * Room database with one table of file records. It is exposed as two lazily built singletons that
 * share this schema but use different files, "recentfiles" and "downloadedfiles". Callers pick a
 * store through its getter and reach the rows through userDao.
 */
package com.dalvonex.docreadermain.app.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {FileInstanceDB.class}, version = 2)
public abstract class FileDatabase extends RoomDatabase {

    public static FileDatabase recentsDB;
    public static FileDatabase downloadsDB;

    public static FileDatabase getRecentsInstance(Context context) {
        if (recentsDB == null) {
            // Built on the first call and cached in the static field, so the context argument of
            // later calls is ignored.
            recentsDB = Room.databaseBuilder(context, FileDatabase.class, "recentfiles").build();
        }
        return recentsDB;
    }

    public static FileDatabase getDownloads(Context context) {
        if (downloadsDB == null) {
            downloadsDB = Room.databaseBuilder(context, FileDatabase.class, "downloadedfiles").build();
        }
        return downloadsDB;
    }

    public abstract FileInstanceDAO userDao();
}
