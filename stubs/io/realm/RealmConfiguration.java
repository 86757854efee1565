package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm's RealmConfiguration. Each built configuration is one realm: its committed
 * objects live in memory here for the life of the process, and every Realm opened with it reads
 * and writes them.
 */
public class RealmConfiguration {
    /**
     * Committed objects by class, in the order they were added. Guarded by this configuration.
     */
    private final Map<Class<?>, List<Object>> rows = new HashMap<>();
    /**
     * One write transaction at a time.
     */
    final ReentrantLock writeLock = new ReentrantLock();
    /**
     * The Realm whose transaction holds the lock.
     */
    volatile Realm writer;
    /**
     * Open Realms on Looper threads, told of each commit.
     */
    final List<Realm> open = new CopyOnWriteArrayList<>();

    private RealmConfiguration() {
    }

    List<Object> rows(Class<?> clazz) {
        return rows.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    List<List<Object>> allRows() {
        return new ArrayList<>(rows.values());
    }

    /**
     * A realm made here starts empty at the current schema and takes any model class, so the
     * schema version, the modules and the migration are accepted and not needed.
     */
    public static class Builder {
        public Builder() {
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
