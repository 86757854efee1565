/*
 * Declares a matching realmGet$/realmSet$ pair of the same type for each field a model stores;
 * publicFlag and version are boxed, so they can hold null, while page, status and time are
 * primitives.
 */
package io.realm;

/**
 * Stand-in for the interface Realm's annotation processor generates for the model that
 * implements it: the model's own realmGet$/realmSet$ accessors, which a generated proxy would override.
 */
public interface com_miratia_app_models_MiratiaAnnotationRealmProxyInterface {
    Boolean realmGet$publicFlag();
    Integer realmGet$version();
    String realmGet$book();
    String realmGet$bookType();
    String realmGet$colour();
    String realmGet$emailTo();
    String realmGet$endPos();
    String realmGet$endPosAdobe();
    String realmGet$endPosCfi();
    String realmGet$excerpt();
    String realmGet$id();
    String realmGet$noteText();
    String realmGet$noteType();
    String realmGet$pageName();
    String realmGet$rmsdkEndPosCfi();
    String realmGet$rmsdkStartPosCfi();
    String realmGet$shareWith();
    String realmGet$sharingData();
    String realmGet$startPos();
    String realmGet$startPosAdobe();
    String realmGet$startPosCfi();
    String realmGet$user();
    int realmGet$page();
    int realmGet$status();
    long realmGet$time();
    void realmSet$book(String book);
    void realmSet$bookType(String bookType);
    void realmSet$colour(String colour);
    void realmSet$emailTo(String emailTo);
    void realmSet$endPos(String endPos);
    void realmSet$endPosAdobe(String endPosAdobe);
    void realmSet$endPosCfi(String endPosCfi);
    void realmSet$excerpt(String excerpt);
    void realmSet$id(String id);
    void realmSet$noteText(String noteText);
    void realmSet$noteType(String noteType);
    void realmSet$page(int page);
    void realmSet$pageName(String pageName);
    void realmSet$publicFlag(Boolean publicFlag);
    void realmSet$rmsdkEndPosCfi(String rmsdkEndPosCfi);
    void realmSet$rmsdkStartPosCfi(String rmsdkStartPosCfi);
    void realmSet$shareWith(String shareWith);
    void realmSet$sharingData(String sharingData);
    void realmSet$startPos(String startPos);
    void realmSet$startPosAdobe(String startPosAdobe);
    void realmSet$startPosCfi(String startPosCfi);
    void realmSet$status(int status);
    void realmSet$time(long time);
    void realmSet$user(String user);
    void realmSet$version(Integer version);
}
