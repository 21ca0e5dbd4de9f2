package com.sl.room;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A counter per type and key; the key sl_total holds the type's total.
 */
@Entity(tableName = "sl_stat", primaryKeys = {"type", "key"})
public class StatRecord {
    public int type;
    @NonNull
    public String key = "";
    public int count;
}
