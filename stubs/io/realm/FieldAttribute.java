package io.realm;

/**
 * Stand-in for Realm's FieldAttribute, used by schema changes in a migration.
 */
public enum FieldAttribute {
    PRIMARY_KEY,
    REQUIRED
}
