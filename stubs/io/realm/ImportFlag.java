package io.realm;

/**
 * Stand-in for Realm's ImportFlag. The stand-in reports an object as changed only when a value
 * differs, which is what CHECK_SAME_VALUES_BEFORE_SET asks for.
 */
public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
