package io.realm;

import com.miratia.app.models.MiratiaResource;

/**
 * Stand-in for the interface Realm's annotation processor generates for the model that
 * implements it: the model's own realmGet$/realmSet$ accessors, which a generated proxy would override.
 */
public interface com_miratia_app_models_PageMappingRealmProxyInterface {
    MiratiaResource realmGet$miratiaResource();
    String realmGet$cfi();
    String realmGet$name();
    int realmGet$order();
    void realmSet$cfi(String cfi);
    void realmSet$miratiaResource(MiratiaResource miratiaResource);
    void realmSet$name(String name);
    void realmSet$order(int order);
}
