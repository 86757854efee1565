// Stand-in for Fast Android Networking's Rx2 entry point (not served at the API the code calls).
package com.rx2androidnetworking;

import java.io.File;

public class Rx2AndroidNetworking {

    public static Rx2ANRequest get(String url) {
        return new Rx2ANRequest("GET", url, null);
    }

    public static Rx2ANRequest post(String url) {
        return new Rx2ANRequest("POST", url, null);
    }

    /**
     * A POST whose reply body is saved as dirPath/fileName.
     */
    public static Rx2ANRequest downloadPost(String url, String dirPath, String fileName) {
        return new Rx2ANRequest("POST", url, new File(dirPath, fileName));
    }
}
