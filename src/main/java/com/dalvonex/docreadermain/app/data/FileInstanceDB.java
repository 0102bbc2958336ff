/*
 * Room entity for one file record: each row is keyed by its path and also holds the file's name,
 * size and last-access time.
 */
package com.dalvonex.docreadermain.app.data;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class FileInstanceDB {

    @ColumnInfo(name = "file_name")
    public String fileName;
    /**
     * As the primary key, a path can appear at most once, and inserting it again through insertAll
     * replaces the existing row.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "file_path")
    public String filePath;
    @NonNull
    @ColumnInfo(name = "file_size")
    public double fileSize;
    @NonNull
    @ColumnInfo(name = "time_accessed")
    public long timeAccessed;


}
