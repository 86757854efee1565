package com.miratia.app.fulfillment;

import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A book found behind an external link: an existing row, a file to download, or the resource and
 * metadata of an ACSM file.
 */
public class ResourceItem {

    // Dublin Core metadata by "dc:" name; never null.
    public Map<String, String> metadata = new HashMap<>();
    public String download_url;
    public File file;
    public String resourceId;
    public Uri uri;
    public boolean needs_download;

    public static ResourceItem buildFromURI(Uri uri) {
        ResourceItem item = new ResourceItem();
        item.uri = uri;
        return item;
    }

    public static ResourceItem buildFromURL(String url) {
        ResourceItem item = new ResourceItem();
        item.download_url = url;
        item.needs_download = true;
        return item;
    }

    /**
     * A missing metadata element in the ACSM leaves the map empty.
     */
    public static ResourceItem buildFromMetadata(String resource, Map<String, String> metadata) {
        ResourceItem item = new ResourceItem();
        item.resourceId = resource;
        if (metadata != null) {
            item.metadata = metadata;
        }
        return item;
    }
}
