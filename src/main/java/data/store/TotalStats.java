package data.store;

import util.Prefs;

/**
 * The totals an earlier version kept in prefs; they seed a new sl_total stat.
 */
public class TotalStats {
    public int playCount;
    public int storeCount;

    /**
     * Null when no earlier totals were kept.
     */
    public static TotalStats load() {
        TotalStats totals = new TotalStats();
        totals.playCount = Prefs.getInt("sl_total_play");
        totals.storeCount = Prefs.getInt("sl_total_store");
        if (totals.playCount == 0 && totals.storeCount == 0) {
            return null;
        }
        return totals;
    }
}
