package io.realm;

/**
 * Stand-in for the interface Realm's annotation processor generates for the model that
 * implements it: the model's own realmGet$/realmSet$ accessors, which a generated proxy would override.
 */
public interface com_miratia_app_models_SideloadedAnnotationRealmProxyInterface {
    String realmGet$book();
    String realmGet$bookType();
    String realmGet$colour();
    String realmGet$endPosAdobe();
    String realmGet$endPosCfi();
    String realmGet$excerpt();
    String realmGet$id();
    String realmGet$noteText();
    String realmGet$noteType();
    String realmGet$pageName();
    String realmGet$startPosAdobe();
    String realmGet$startPosCfi();
    int realmGet$page();
    long realmGet$time();
    void realmSet$book(String book);
    void realmSet$bookType(String bookType);
    void realmSet$colour(String colour);
    void realmSet$endPosAdobe(String endPosAdobe);
    void realmSet$endPosCfi(String endPosCfi);
    void realmSet$excerpt(String excerpt);
    void realmSet$id(String id);
    void realmSet$noteText(String noteText);
    void realmSet$noteType(String noteType);
    void realmSet$page(int page);
    void realmSet$pageName(String pageName);
    void realmSet$startPosAdobe(String startPosAdobe);
    void realmSet$startPosCfi(String startPosCfi);
    void realmSet$time(long time);
}
