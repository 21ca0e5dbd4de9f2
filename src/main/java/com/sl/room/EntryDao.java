/*
 * Room queries on sl_record: whether a key exists, the row for a key (null if there is none), and
 * a plain insert that aborts on a duplicate key.
 */
package com.sl.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface EntryDao {
    @Query("SELECT EXISTS(SELECT 1 FROM sl_record WHERE `key` = :key)")
    boolean exists(String key);

    @Query("SELECT * FROM sl_record WHERE `key` = :key")
    RecordEntry find(String key);

    @Insert
    void insert(RecordEntry entry);
}
