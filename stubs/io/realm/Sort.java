package io.realm;

/**
 * Stand-in for Realm's Sort: the direction of a sort key.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
