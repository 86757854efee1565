/*
 * Realm model in which every getter and setter goes through the realmGet$/realmSet$ methods. On a
 * plain object those read and write the fields directly, while a Realm proxy subclass can override
 * them to use the stored row. The cfiObject field is ignored by Realm and only holds a parsed CFI
 * in memory.
 */
package com.miratia.app.models;

import com.miratia.app.cfi.CFI;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.RealmClass;
import io.realm.com_miratia_app_models_PageMappingRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-stored entry that names a page and holds its CFI location inside one MiratiaResource, with
 * an order value.
 */
@RealmClass
public class PageMapping implements RealmModel, com_miratia_app_models_PageMappingRealmProxyInterface {
    /**
     * Field paths for Realm queries. MIRATIA_RESOURCE follows the link to the resource's id.
     */
    public static final String MIRATIA_RESOURCE = "miratiaResource.id";
    /**
     * Field names for sorting and filtering PageMapping queries.
     */
    public static final String ORDER = "order";
    public static final String NAME = "name";

    private String cfi;
    private String name;
    private MiratiaResource miratiaResource;
    private int order;

    @Ignore
    private CFI cfiObject;

    /**
     * When Realm creates its proxy subclass, this hands the object its Realm context before any
     * accessor runs; objects made with plain new PageMapping() skip it.
     */
    public PageMapping() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Parses the stored CFI string into a new CFI object on each call.
     */
    public CFI getCfi() {
        if(cfiObject == null) {
            this.cfiObject = new CFI(realmGet$cfi());
        }
        return new CFI(realmGet$cfi());
    }

    /**
     * Stores the raw string; parsing happens only in getCfi.
     */
    public void setCfi(String cfi) {
        realmSet$cfi(cfi);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        this.realmSet$name(name);
    }

    public MiratiaResource getMiratiaResource() {
        return realmGet$miratiaResource();
    }

    public void setMiratiaResource(MiratiaResource miratiaResource) {
        realmSet$miratiaResource(miratiaResource);
    }

    public void setOrder(int order) {
        realmSet$order(order);
    }

    @Override
    public String realmGet$cfi() {
        return this.cfi;
    }

    @Override
    public MiratiaResource realmGet$miratiaResource() {
        return this.miratiaResource;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public int realmGet$order() {
        return this.order;
    }

    @Override
    public void realmSet$cfi(String cfi) {
        this.cfi = cfi;
    }

    @Override
    public void realmSet$miratiaResource(MiratiaResource miratiaResource) {
        this.miratiaResource = miratiaResource;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$order(int order) {
        this.order = order;
    }
}
