package io.realm;

/**
 * Stand-in for Realm's RealmMigration. The stand-in keeps its realms in memory, so no file of an
 * older schema version is ever opened and no migration is run.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
