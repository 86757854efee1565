package io.realm.internal;

/**
 * Stand-in for Realm's RealmObjectProxy, the interface of the proxy classes its annotation
 * processor generates. The stand-in keeps the models' own objects and makes no proxies.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
