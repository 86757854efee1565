/*
 * Realm module covering every model class, declared for library use.
 */
package com.miratia.app.models;

import io.realm.annotations.RealmModule;

@RealmModule(allClasses = true, library = true)
public class DataModule {
}
