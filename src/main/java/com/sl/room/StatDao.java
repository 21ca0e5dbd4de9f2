package com.sl.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface StatDao {
    @Query("SELECT * FROM sl_stat WHERE type = :type AND `key` = :key")
    StatRecord find(int type, String key);

    @Insert
    void insert(StatRecord record);

    // Inserts or overwrites the row of the same type and key.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(StatRecord record);
}
