package com.miratia.app.reader.image;

import android.graphics.Matrix;
import android.util.Pair;
import android.view.View;

import com.miratia.app.models.TextRange;
import com.miratia.app.utils.Trio;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

/**
 * Contract the image reader views use to render one page and query it. In SinglePageRenderer,
 * before a location is set, requestTileMap returns null, viewportChange completes at once and the
 * fit matrices are identity. Selection, range rendering and touch calls all act on the location
 * that is current when they are made.
 */
public interface PageRenderer {

    /**
     * Returns the tile map for the given view matrix, without triggering fetching
     */
    TileMap requestTileMap(float[] matrix, float scale);

    /**
     * Change the viewport. Fire off any tile fetches required by the new viewport
     */
    Completable viewportChange(float[] matrix, float scale);

    /**
     * Set view requesting rendering, so that it can be notified when a tile fetch is complete, and invalidated
     */
    void setRequesterView(View requester);

    /**
     * Generate a matrix that fits the entire page in the given width and height
     */
    Single<Matrix> getFitMatrix(int width, int height);

    /**
     * Generate a matrix that fits the page to the given width
     */
    Single<Matrix> getFitWidthMatrix(int width, int height);

    /**
     * Generate a matrix that fits the page to the given height
     */
    Single<Matrix> getFitHeightMatrix(int width, int height);

    /**
     * Set the page to be rendered
     */
    Completable setLocation(int page, String startLocation, String endLocation);

    /**
     * Given a page number, returns the start and end locations
     */
    Single<Pair<String, String>> getLocation(int page);

    /**
     * Begin a text selection starting at the given point
     */
    Single<TextRange> startSelection(float x, float y);

    /**
     * Expand the given selection to the given point
     */
    Single<TextRange> expandSelection(TextRange range, float lx, float ly, boolean upperHandle);

    /**
     * Render given text ranges
     */
    Completable renderRanges(List<TextRange> ranges);

    /**
     * Signals whenever the location for a page is known
     */
    Observable<Trio<Integer, String, String>> isLocationAvailable();

    /**
     * Access start location of the requested locations
     */
    String getStartLocation();

    /**
     * Access end location of the requested locations
     */
    String getEndLocation();

    /**
     * Unhandled touch event
     */
    Single<String> onTouchEvent(float x, float y);

}
