package io.realm;

/**
 * Stand-in for the interface Realm's annotation processor generates for the model that
 * implements it: the model's own realmGet$/realmSet$ accessors, which a generated proxy would override.
 */
public interface com_miratia_app_analytics_SerializedEventRealmProxyInterface {
    String realmGet$body();
    String realmGet$type();
    long realmGet$id();
    void realmSet$body(String body);
    void realmSet$id(long id);
    void realmSet$type(String type);
}
