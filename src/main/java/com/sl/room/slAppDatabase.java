/*
 * The Room database for the four SDK tables, with one DAO each. getInstance builds it lazily, once
 * per process.
 */
package com.sl.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The SDK's Room database: stored values, records, stats and the user ad counters.
 */
@Database(entities = {KeyValueEntity.class, RecordEntry.class, StatRecord.class, UserAdEntity.class},
        version = 1, exportSchema = false)
public abstract class slAppDatabase extends RoomDatabase {
    private static volatile slAppDatabase sInstance;

    public abstract KeyValueDao keyValueDao();

    public abstract EntryDao entryDao();

    public abstract StatDao statDao();

    public abstract UserAdDao userAdDao();

    public static slAppDatabase getInstance(Context context) {
        // Double-checked locking. The volatile field makes the outer check cheap, and the inner
        // check under the lock stops two threads from each building a database.
        if (sInstance == null) {
            synchronized (slAppDatabase.class) {
                if (sInstance == null) {
                    // Using the application context keeps the singleton from holding an activity.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(),
                            slAppDatabase.class, "sl_app.db").build();
                }
            }
        }
        return sInstance;
    }
}
