package com.sl.room;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A record kept once per key, e.g. a purchase: key is the order id, type the pay id, value the
 * product id.
 */
@Entity(tableName = "sl_record")
public class RecordEntry {
    @PrimaryKey
    @NonNull
    public String key = "";
    public String type;
    public String value;
}
