/*
 * Realm model whose primary-key Miratia id is tied to an app Resource, both as an object link and
 * as a separate resourceId string.
 */
package com.miratia.app.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model that links a Miratia id to a Resource.
 */
public class MiratiaResource extends RealmObject {
    public static final String TYPE = "miratia";

    public static final String ID = "id";
    /**
     * Field path through the resource link, used by the queries that find the MiratiaResource for
     * a Resource; it does not read the resourceId string.
     */
    public static final String RESOURCE_ID = "resource.id";

    @PrimaryKey
    private String id;
    /**
     * Stored apart from the resource link; setResource does not update it.
     */
    private String resourceId;
    private Resource resource;

    public MiratiaResource() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
