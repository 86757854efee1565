/*
 * Realm model tying a Resource to the uri and location its content comes from, with constants
 * naming fields and location values for queries.
 */
package com.miratia.app.models;

import io.realm.RealmObject;

/**
 * The location field holds one of the LOCATION_* values.
 */
public class SideloadedResource extends RealmObject {
    // uri
    public static final String URI = "uri";

    // type of resource
    public static final String LOCATION = "location";
    public static final String LOCATION_URI = "LOCAL";
    public static final String LOCATION_LINK = "EXTERNAL";
    public static final String LOCATION_ACSM = "ACSM";

    // id of the underlying resource
    public static final String RESOURCE_ID = "resource.id";

    public static final String TYPE = "sideloaded";

    private Resource resource;
    private String uri;
    private String location;

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Delegates to the linked resource, so it throws NullPointerException while resource is unset.
     */
    public String getId() {
        return resource.getId();
    }
}
