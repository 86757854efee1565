package io.realm;

/**
 * Stand-in for Realm's RealmModel: the marker of a class whose objects the Realm stand-in stores.
 */
public interface RealmModel {
}
