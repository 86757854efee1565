package io.realm;

/**
 * Stand-in for Realm's Case: whether a string condition tells upper from lower case.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
