/*
 * Persists key-value flags, string entries, stat counters and per-ad-type counters in a Room
 * database behind a lazily created singleton. Every database call runs on one single-thread
 * executor, so operations run one at a time in submission order. Writes are queued with execute
 * and return at once. Reads block the caller through submitAndWait until the queued work ahead of
 * them and the read itself finish. Stat and ad-counter reads create and store a row when none
 * exists, and failures are rethrown as RuntimeException.
 */
package data.store;

import app.callback.KeyValueListener;

import com.sl.room.slAppDatabase;

import sdk.SdkManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.sl.room.KeyValueEntity;
import com.sl.room.RecordEntry;
import com.sl.room.StatRecord;
import com.sl.room.UserAdEntity;

/**
 * Room
 */
public class AppDataStore {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built store.
     */
    private static volatile AppDataStore instance;
    private final slAppDatabase database;
    private final ExecutorService executor;

    private AppDataStore() {
        // One thread means a saveBooleanAsync followed by getBoolean for the same key reads the
        // saved value, because the read queues behind the write.
        this.executor = Executors.newSingleThreadExecutor();
        this.database = slAppDatabase.getInstance(SdkManager.getHost().getApplication());
    }

    public boolean containsKeySync(String key) {
        // Checks the entry table that insertIfAbsent writes, not the key-value table behind
        // getBoolean.
        return (Boolean) submitAndWait(() -> hasKey(key));
    }

    public void saveBooleanAsync(String key, boolean value) {
        executor.execute(() -> runSafely(() -> saveBoolean(key, value)));
    }

    public void saveStringAsync(String key, String value) {
        executor.execute(() -> runSafely(() -> saveString(key, value)));
    }

    public void insertRecordAsync(StatRecord record) {
        executor.execute(() -> runSafely(() -> insertRecord(record)));
    }

    public boolean getBoolean(String key) {
        KeyValueEntity item = (KeyValueEntity) submitAndWait(() -> queryItem(key));
        // A key that was never saved reads as false.
        return item == null ? false : item.boolValue;
    }

    public void queryItemAsync(String key, KeyValueListener listener) {
        // The listener runs on the executor thread, and only when the key exists; a missing key
        // produces no call at all.
        executor.execute(() -> runSafely(() -> {
            KeyValueEntity item = queryItem(key);
            if (item != null && listener != null) {
                listener.onKeyValue(key, item);
            }
        }));
    }

    public static AppDataStore getInstance() {
        if (instance == null) {
            synchronized (AppDataStore.class) {
                if (instance == null) {
                    instance = new AppDataStore();
                }
            }
        }
        return instance;
    }

    public RecordEntry queryEntryBlocking(String key) {
        return (RecordEntry) submitAndWait(() -> queryEntry(key));
    }

    public StatRecord getTotalStat(int type) {
        return getStat(type, "sl_total");
    }

    public StatRecord getStat(int type, String key) {
        return (StatRecord) submitAndWait(() -> getOrCreateStat(type, key));
    }

    public void insertIfAbsentAsync(String key, String type, String value) {
        executor.execute(() -> runSafely(() -> insertIfAbsent(key, type, value)));
    }

    /**
     * Counts a level end in the type-3 (play) total.
     */
    public void onLevelEnd() {
        // Read-modify-write: the blocking read returns the row, seeded on first use, then the
        // count is raised in memory and the save is queued. A stored count of 5 is saved as 6.
        StatRecord record = getTotalStat(3);
        record.count += 1;
        insertRecordAsync(record);
    }

    /**
     * The counters of one ad type; the first read creates them.
     */
    public UserAdEntity getUserAdEntity(int type) {
        return (UserAdEntity) submitAndWait(() -> getOrCreateUserAd(type));
    }

    public void saveUserAdEntity(UserAdEntity entity) {
        executor.execute(() -> runSafely(() -> database.userAdDao().save(entity)));
    }

    /**
     * Wraps any failure in RuntimeException; for queued tasks it is thrown on the executor thread,
     * so the caller of the async method never sees it.
     */
    private static void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Exception e) {
            throw new RuntimeException("Database operation failed", e);
        }
    }

    private Boolean hasKey(String key) {
        return database.entryDao().exists(key);
    }

    private KeyValueEntity queryItem(String key) {
        return database.keyValueDao().find(key);
    }

    private RecordEntry queryEntry(String key) {
        return database.entryDao().find(key);
    }

    /**
     * Find, then insert or update. Because this class runs all its work on one thread, its own
     * calls cannot interleave between the two steps.
     */
    private void saveBoolean(String key, boolean value) {
        if (database.keyValueDao().find(key) == null) {
            KeyValueEntity item = new KeyValueEntity();
            item.key = key;
            item.setBoolValue(value);
            database.keyValueDao().insert(item);
        } else {
            database.keyValueDao().updateBool(key, value);
        }
    }

    private void saveString(String key, String value) {
        if (database.keyValueDao().find(key) == null) {
            KeyValueEntity item = new KeyValueEntity();
            item.key = key;
            item.setStringValue(value);
            database.keyValueDao().insert(item);
        } else {
            database.keyValueDao().updateString(key, value);
        }
    }

    private void insertRecord(StatRecord record) {
        database.statDao().save(record);
    }

    /**
     * An existing key is left unchanged.
     */
    private void insertIfAbsent(String key, String type, String value) {
        if (!database.entryDao().exists(key)) {
            RecordEntry entry = new RecordEntry();
            entry.type = type;
            entry.key = key;
            entry.value = value;
            database.entryDao().insert(entry);
        }
    }

    private StatRecord getOrCreateStat(int type, String key) {
        StatRecord record = database.statDao().find(type, key);
        if (record == null) {
            record = new StatRecord();
            record.type = type;
            record.key = key;
            // Only the sl_total row is seeded from TotalStats: type 3 takes the play count and
            // type 4 the store count. Other types and keys keep the entity's default count, as do
            // totals when TotalStats.load returns null.
            if (key.equals("sl_total")) {
                TotalStats totals = TotalStats.load();
                if (totals != null) {
                    if (record.type == 3) {
                        record.count = totals.playCount;
                    } else if (record.type == 4) {
                        record.count = totals.storeCount;
                    }
                }
            }
            // Stored at once, so the next read finds this row instead of seeding again.
            database.statDao().insert(record);
        }
        return record;
    }

    private UserAdEntity getOrCreateUserAd(int type) {
        UserAdEntity entity = database.userAdDao().find(type);
        if (entity == null) {
            entity = new UserAdEntity();
            entity.type = type;
            // Saved immediately, so the counters returned here already have a stored row.
            database.userAdDao().save(entity);
        }
        return entity;
    }

    /**
     * Blocks the calling thread until the task and everything queued before it finish; an
     * interruption or a task exception becomes a RuntimeException with the cause attached.
     */
    private Object submitAndWait(Callable callable) {
        Future future = executor.submit(callable);
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException("Database operation failed", e);
        }
    }
}
