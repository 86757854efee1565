/*
 * Keeps one current page, made of a position and its start and end locations, and passes tile,
 * fit, selection, range and touch requests to the TileRenderer keyed by the start location. While
 * no start location is set, requestTileMap returns null, viewportChange completes at once, and the
 * fit methods return an identity Matrix. setLocation announces each non-empty start location
 * through a BehaviorSubject. getLocation is answered by the LocationHandler.
 */
package com.miratia.app.reader.image;

import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.miratia.app.models.TextRange;
import com.miratia.app.utils.Trio;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

/**
 * Renders just one page at a time
 *
 */
public class SinglePageRenderer implements PageRenderer {

    private TileRenderer tileRenderer;
    private int position;
    private String startLocation;
    private String endLocation;
    private final LocationHandler locationHandler;
    private View requester;
    /**
     * A BehaviorSubject replays the latest location to each new subscriber, so late observers
     * still learn the current page.
     */
    private Subject<Trio<Integer, String, String>> isLocationAvailable;

    public SinglePageRenderer(TileRenderer tileRenderer, LocationHandler locationHandler) {
        this.tileRenderer = tileRenderer;
        this.locationHandler = locationHandler;
        this.isLocationAvailable = BehaviorSubject.create();
    }

    @Override
    public void setRequesterView(View requester) {
        this.requester = requester;
    }

    @Override
    public TileMap requestTileMap(float[] matrix, float zoom) {
        // The field is read once, so the null check and the call use the same value.
        String startLocation = this.startLocation;
        if (startLocation == null) {
            return null;
        }
        return tileRenderer.getTileMap(startLocation, matrix, zoom);
    }

    @Override
    public Completable viewportChange(float[] matrix, float zoom) {
        String startLocation = this.startLocation;
        if (startLocation == null) {
            return Completable.complete();
        } else {
            // Passes the requester and position, so the TileRenderer can tie fetched tiles to this
            // view and page.
            return tileRenderer.fetchTiles(requester, position, startLocation, matrix, zoom);
        }
    }

    @Override
    public Single<Matrix> getFitMatrix(int width, int height) {
        String startLocation = this.startLocation;
        if (startLocation == null) {
            return Single.just(new Matrix());
        }
        return tileRenderer.onRequestFitMatrix(startLocation, width, height);
    }

    @Override
    public Single<Matrix> getFitWidthMatrix(int width, int height) {
        String startLocation = this.startLocation;
        if (startLocation == null) {
            return Single.just(new Matrix());
        }
        return tileRenderer.onRequestFitWidthMatrix(startLocation, width, height);
    }

    @Override
    public Single<Matrix> getFitHeightMatrix(int width, int height) {
        String startLocation = this.startLocation;
        if (startLocation == null) {
            return Single.just(new Matrix());
        }
        return tileRenderer.onRequestFitHeightMatrix(startLocation, width, height);
    }

    @Override
    public Completable setLocation(int position, String startLocation, String endLocation) {
        // The fields change only when the returned Completable is subscribed, not when setLocation
        // is called.
        return Completable.fromAction(() -> {
            this.position = position;
            this.startLocation = startLocation;
            this.endLocation = endLocation;
            // An empty or null start location updates the fields but is not announced.
            if(!TextUtils.isEmpty(startLocation)) {
                isLocationAvailable.onNext(new Trio<>(position, this.startLocation, this.endLocation));
            }
        }).andThen(tileRenderer.cancelFetch(this.startLocation));
    }

    @Override
    public Single<Pair<String, String>> getLocation(int position) {
        return locationHandler.getLocation(position);
    }

    @Override
    public Single<TextRange> startSelection(float x, float y) {
        // Uses whatever start location is current, which may be null after clearLocation.
        return tileRenderer.selectWord(startLocation, x, y);
    }

    @Override
    public Single<TextRange> expandSelection(TextRange range, float lx, float ly, boolean upperHandle) {
        return tileRenderer.expandSelection(startLocation, range, lx, ly, upperHandle);
    }

    @Override
    public Completable renderRanges(List<TextRange> ranges) {
        return tileRenderer.renderRanges(startLocation, ranges);
    }

    @Override
    public Observable<Trio<Integer, String, String>> isLocationAvailable() {
        return isLocationAvailable;
    }

    @Override
    public String getStartLocation() {
        return startLocation;
    }

    @Override
    public String getEndLocation() {
        return endLocation;
    }

    @Override
    public Single<String> onTouchEvent(float x, float y) {
        return tileRenderer.onTouchEvent(startLocation, x, y);
    }

    /**
     * Resets the page to position -1 with no locations. It neither announces on
     * isLocationAvailable nor cancels fetches.
     */
    public Completable clearLocation() {
        return Completable.fromAction(()-> {
            this.position = -1;
            this.startLocation = null;
            this.endLocation = null;
        });
    }
}
