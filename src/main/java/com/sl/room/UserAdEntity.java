package com.sl.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * What the user did with one ad type: clicks, closes, impressions and revenue.
 */
@Entity(tableName = "sl_user_ad")
public class UserAdEntity {
    @PrimaryKey
    public int type;
    public int clickNum;
    public int clickTotal;
    public int closeNum;
    public int impressionNum;
    public int impressionTotal;
    public int revenueCount;
    public double lastRevenue;
    public double totalRevenue;
    public double firstRevenueSum;
}
