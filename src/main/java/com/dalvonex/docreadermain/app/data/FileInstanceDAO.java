/*
 * Declares the queries on the FileInstanceDB table: read every row, read the three most recently
 * accessed rows, upsert by file path, and delete by path.
 */
package com.dalvonex.docreadermain.app.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FileInstanceDAO {
    @Query("SELECT * FROM fileinstancedb")
    List<FileInstanceDB> getAll();


    /**
     * Sorted by time_accessed descending and capped at 3, so fewer rows come back when the table
     * holds fewer.
     */
    @Query("SELECT * FROM fileinstancedb ORDER BY time_accessed desc LIMIT 3")
    List<FileInstanceDB> getTop();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(FileInstanceDB... fileInstanceDBS);


    @Delete
    void delete(FileInstanceDB fileInstanceDB);
}
