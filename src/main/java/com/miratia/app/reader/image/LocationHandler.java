/*
 * Maps a page number to its start and end location strings, and accepts location changes.
 */
package com.miratia.app.reader.image;

import android.util.Pair;

import io.reactivex.Single;

/**
 * Handles queries for page locations
 *
 */
public interface LocationHandler {

    Single<Pair<String, String>> getLocation(int page);

    void changeLocation(String newLocation);
}
