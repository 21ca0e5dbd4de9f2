/*
 * Room access to sl_key_value by key. The update queries change only a row that already exists and
 * do nothing for a missing key, so a caller must insert first.
 */
package com.sl.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface KeyValueDao {
    @Query("SELECT * FROM sl_key_value WHERE `key` = :key")
    KeyValueEntity find(String key);

    @Insert
    void insert(KeyValueEntity item);

    @Query("UPDATE sl_key_value SET boolValue = :value WHERE `key` = :key")
    void updateBool(String key, boolean value);

    @Query("UPDATE sl_key_value SET value = :value WHERE `key` = :key")
    void updateString(String key, String value);
}
