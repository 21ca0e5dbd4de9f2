package com.sl.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface UserAdDao {
    @Query("SELECT * FROM sl_user_ad WHERE type = :type")
    UserAdEntity find(int type);

    // Inserts or overwrites the row of the same ad type.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(UserAdEntity entity);
}
