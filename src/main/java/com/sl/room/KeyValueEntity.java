package com.sl.room;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored value under a key: a flag, a string, or both.
 */
@Entity(tableName = "sl_key_value")
public class KeyValueEntity {
    @PrimaryKey
    @NonNull
    public String key = "";
    public boolean boolValue;
    public String value;

    public void setBoolValue(boolean boolValue) {
        this.boolValue = boolValue;
    }

    public void setStringValue(String value) {
        this.value = value;
    }
}
