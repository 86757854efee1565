/*
 * Renders document pages and text selections through the RMSDK reader handle for the tile-based
 * viewer, running native work on AdobeSchedulers.scheduler(). Natural page sizes are cached per
 * location and feed every operation. Painting a tile, selecting a word, expanding a selection and
 * computing highlight boxes each switch the locationHandler to the page, set the viewport, then
 * set the environment and navigation matrices before calling the reader. Some results come back
 * through the public methods onBoxesRendered, boxesRendered and onInternalNavigation. These park
 * their data in fields that the calling method reads and clears right after its native call.
 * setReaderHandle and setLocationHandler must be called before any rendering.
 */
package com.adobe.rm.reader.image;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.LruCache;

import com.adobe.reader.utils.AdobeMatrix;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.adobe.rm.rmsdk.Types;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.miratia.app.analytics.AnalyticsMetadata;
import com.miratia.app.models.Size;
import com.miratia.app.models.TextRange;
import com.miratia.app.reader.image.LocationHandler;
import com.miratia.app.reader.image.Tile;
import com.miratia.app.reader.image.TileRenderer;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import timber.log.Timber;

public class RMSDKTileImageRenderer extends TileRenderer {
    private final AnalyticsMetadata analyticsMetadata;

    /**
     * Natural page size per location, holding up to 100 entries, filled only by
     * getDocumentSizeRMSDK.
     */
    private LruCache<String, PointF> documentSizeCache;

    private long readerHandle;
    private LocationHandler locationHandler;
    /**
     * Set by onBoxesRendered during the hit test in selectWord, and cleared when selectWord
     * finishes.
     */
    private TextRange textRange;
    /**
     * Set by boxesRendered during renderRange, which then moves it into the range.
     */
    private float[] boxes;
    /**
     * Reused on every call; both matrix setters overwrite all six entries, so no values carry over
     * from an earlier call.
     */
    private AdobeMatrix environmentMatrix = new AdobeMatrix();
    private AdobeMatrix navigationMatrix = new AdobeMatrix();
    /**
     * Set by onInternalNavigation while onTouchEvent handles a click; it is null before and after
     * each tap.
     */
    private String navigateToBookmark;

    public RMSDKTileImageRenderer(AnalyticsMetadata analyticsMetadata) {
        this.analyticsMetadata = analyticsMetadata;
        documentSizeCache = new LruCache<>(100);
    }

    public void setReaderHandle(long readerHandle) {
        this.readerHandle = readerHandle;
    }

    @Override
    public PointF getDocumentSize(String location) {
        return documentSizeCache.get(location);
    }

    @Override
    public Single<PointF> getDocumentSizeSingle(String location) {
        // An empty location gives a Single that never emits, so chains built on it, such as
        // paintTile, never complete or fail.
        if (TextUtils.isEmpty(location)) {
            return Single.never();
        }
        PointF size = documentSizeCache.get(location);
        if (size != null) {
            return Single.just(size);
        }
        // On a cache miss the native lookup runs on the reader scheduler and fills the cache.
        return Single.fromCallable(() -> getDocumentSizeRMSDK(location)).subscribeOn(AdobeSchedulers.scheduler());
    }

    public PointF getDocumentSizeRMSDK(String location) {
        // The reader reports the natural size of its current page, so the location must be
        // switched first.
        locationHandler.changeLocation(location);
        RMSDKWrapperCallbackParam width = new RMSDKWrapperCallbackParam();
        RMSDKWrapperCallbackParam height = new RMSDKWrapperCallbackParam();
        RMSDK_API.reader_getNaturalSize(readerHandle, width, height);
        PointF size = new PointF((float) width.doubleVal, (float) height.doubleVal);
        documentSizeCache.put(location, size);
        return size;
    }

    private void setViewport(PointF size) {
        RMSDK_API.reader_setViewport(readerHandle, size.x, size.y, true, 100);
    }

    /**
     * Sets identity matrices, with scale 1 in entries 0 and 3 and no offset in entries 4 and 5.
     * The selection and range methods use these instead of a tile's zoom.
     */
    private void setMatricesNatural() {
        environmentMatrix.mData[0] = 1;
        environmentMatrix.mData[1] = 0;
        environmentMatrix.mData[2] = 0;
        environmentMatrix.mData[3] = 1;
        environmentMatrix.mData[4] = 0;
        environmentMatrix.mData[5] = 0;
        navigationMatrix.mData[0] = 1;
        navigationMatrix.mData[1] = 0;
        navigationMatrix.mData[2] = 0;
        navigationMatrix.mData[3] = 1;
        navigationMatrix.mData[4] = 0;
        navigationMatrix.mData[5] = 0;
        RMSDK_API.reader_setEnvironmentAndNavigationMatrix(readerHandle, environmentMatrix, navigationMatrix, 150);
    }

    /**
     * Scales the page by getScale for the tile's level and shifts it so the tile's top-left corner
     * lands at the origin. Example: tile x = 2 with a scaled tile width of 512 gives an x offset
     * of -1024.
     */
    private void setMatrices(Tile tile, float[] scaledSize) {
        environmentMatrix.mData[0] = getScale(tile.level);
        environmentMatrix.mData[1] = 0;
        environmentMatrix.mData[2] = 0;
        environmentMatrix.mData[3] = getScale(tile.level);
        environmentMatrix.mData[4] = 0;
        environmentMatrix.mData[5] = 0;
        navigationMatrix.mData[0] = 1;
        navigationMatrix.mData[1] = 0;
        navigationMatrix.mData[2] = 0;
        navigationMatrix.mData[3] = 1;
        navigationMatrix.mData[4] = -tile.x * scaledSize[0];
        navigationMatrix.mData[5] = -tile.y * scaledSize[1];
        RMSDK_API.reader_setEnvironmentAndNavigationMatrix(readerHandle, environmentMatrix, navigationMatrix, 150);
    }

    @Override
    public Completable paintTile(Tile tile) {
        Completable rendered =  getDocumentSizeSingle(tile.location).flatMapCompletable(pageSize -> Completable.fromAction(() -> {
            // Times one tile render, tagged with the book's metadata and the page location.
            Trace firebaseTrace = FirebasePerformance.getInstance().newTrace("rmsdk_tile_render");
            firebaseTrace.start();
            firebaseTrace.putAttribute("title", analyticsMetadata.title);
            firebaseTrace.putAttribute("isbn", analyticsMetadata.isbn);
            firebaseTrace.putAttribute("format", analyticsMetadata.format);
            firebaseTrace.putAttribute("location", tile.location);

            // Every step updates the one shared reader, so the page, viewport and matrices are set
            // again for each tile before painting.
            locationHandler.changeLocation(tile.location);
            float[] scaledSize = getTileSize(pageSize, tile.level);
            setViewport(pageSize);
            setMatrices(tile, scaledSize);
            Timber.d("Painting %s %d %d %d - %f %f", tile.location, tile.level, tile.x, tile.y, scaledSize[0], scaledSize[1]);
            try {
                // The bitmap has the page's natural size, truncated to whole pixels, and starts
                // opaque white before the reader paints into it.
                Bitmap bitmap = Bitmap.createBitmap((int) pageSize.x, (int) pageSize.y, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xFFFFFFFF);
                RMSDK_API.reader_setSurface(readerHandle, bitmap);
                RMSDK_API.reader_paint(readerHandle, 0, 0, bitmap.getWidth(), bitmap.getHeight(), 0xFF0000FF, 800);
                Timber.d("Painting done");
                tile.setBitmap(bitmap);
            } catch (OutOfMemoryError ex) {
                Timber.d("Out of memory!");
                freeCache();
            }
            firebaseTrace.stop();
        }).subscribeOn(AdobeSchedulers.scheduler()));
        return rendered;
    }

    @Override
    public Single<Integer> getTotalPages() {
        return Single.fromCallable(() -> RMSDK_API.reader_getPageCount(readerHandle)).subscribeOn(AdobeSchedulers.scheduler());
    }

    @Override
    public Single<String> onTouchEvent(String location, float x, float y) {
        // Sends a left-button click at (x, y). If handling it calls onInternalNavigation, the
        // bookmark stored there is returned. When no navigation happens the callable returns null,
        // which RxJava reports as an error on the Single instead of a value.
        return Single.fromCallable(() -> {
            try {
                locationHandler.changeLocation(location);
                navigateToBookmark = null;
                long mouseEvent = RMSDK_API.events_createMouseEvent(
                        Types.MouseEventType.MOUSE_CLICK.ordinal(),
                        Types.MouseButtonType.LEFT.ordinal(),
                        Types.ModifierFlags.MF_LEFT.ordinal(), (int) x, (int) y);
                RMSDK_API.reader_handleEvent(readerHandle, mouseEvent);
                return navigateToBookmark;
            } finally {
                // Clearing in finally keeps a later tap from returning this tap's bookmark.
                navigateToBookmark = null;
            }
        }).subscribeOn(AdobeSchedulers.scheduler());
    }

    @Override
    public Single<TextRange> selectWord(String location, float x, float y) {
        // observeOn moves the work onto the reader scheduler, so the native calls run there even
        // when the size comes from the cache on the caller's thread.
        return getDocumentSizeSingle(location).observeOn(AdobeSchedulers.scheduler()).map(pageSize -> {
            try {
                locationHandler.changeLocation(location);
                setViewport(pageSize);
                setMatricesNatural();
                RMSDKWrapperCallbackParam start = new RMSDKWrapperCallbackParam();
                RMSDKWrapperCallbackParam end = new RMSDKWrapperCallbackParam();
                RMSDK_API.reader_hitTestAndSelectText(readerHandle, x, y, start, end, false);
                // textRange is filled only by onBoxesRendered. If the hit test found no text the
                // lambda returns null, which map turns into an error.
                if (textRange == null) {
                    return null;
                }
                // The start parameter object is reused: first for the start bookmark, then, after
                // that value is read, for the range text.
                RMSDK_API.location_getBookmark(textRange.start, start);
                RMSDK_API.location_getBookmark(textRange.end, end);
                textRange.startBookmark = start.getStringVal();
                textRange.endBookmark = end.getStringVal();
                RMSDK_API.reader_getRangeText(readerHandle, textRange.start, textRange.end, start);
                // Drops U+FFFD replacement characters from the extracted text.
                textRange.text = start.getStringVal().replaceAll("\\uFFFD", "");
                textRange.scaledSize = new Size(pageSize.x, pageSize.y);
                return textRange;
            } finally {
                // Cleared in finally so the next selection starts without a leftover range.
                textRange = null;
            }
        });
    }

    @Override
    public Completable renderRanges(String location, List<TextRange> ranges) {
        return getDocumentSizeSingle(location).observeOn(AdobeSchedulers.scheduler()).flatMapCompletable(pageSize -> Completable.fromAction(() -> {
            locationHandler.changeLocation(location);
            setViewport(pageSize);
            setMatricesNatural();
            for (TextRange range : ranges) {
                // Bookmarks that start with "PDF;" carry the page and box data inline. All other
                // bookmarks, including empty ones, are resolved by the reader.
                if (TextUtils.isEmpty(range.startBookmark) || !range.startBookmark.startsWith("PDF;")) {
                    renderRMSDKRange(range);
                    continue;
                }
                renderWebRange(pageSize, range);
            }
        }));
    }

    private void renderRMSDKRange(TextRange range) {
        range.start = RMSDK_API.reader_getLocationByBookmark(readerHandle, range.startBookmark);
        range.end = RMSDK_API.reader_getLocationByBookmark(readerHandle, range.endBookmark);
        renderRange(range, range.start, range.end);
    }

    /**
     * Parses "PDF;page;contentWidth;contentHeight;box;box..." where each box is x,y,width,height.
     * With fewer than two tokens nothing changes; with four or fewer only the page is set.
     * Example: "PDF;3;800;1000;10,20,30,40" on a 400-wide page sets page 3 and boxes 5,10,20,30.
     */
    private void renderWebRange(PointF pageSize, TextRange range) {
        String bookmark = range.startBookmark;
        String[] tokens = bookmark.split(";");
        if (tokens.length < 2) {
            return;
        }
        range.page = Integer.parseInt(tokens[1]);
        if (tokens.length <= 4) {
            return;
        }
        float[] contentSize = new float[]{getPageSize(bookmark)[0], getPageSize(bookmark)[1]};
        float[] webBoxes = extractWebCoordinates(tokens);
        normalize(webBoxes, contentSize, new float[]{pageSize.x, pageSize.y});
        range.boxes = webBoxes;
    }

    private int[] getPageSize(String bookmark) {
        String[] parts = bookmark.split(";");
        return new int[]{Integer.parseInt(parts[2]), Integer.parseInt(parts[3])};
    }

    /**
     * Scales every coordinate by the width ratio alone, so boxes keep their aspect, and neither
     * height entry is read. The loop steps two at a time, so boxes must have an even length.
     */
    private void normalize(float[] boxes, float[] webPageSize, float[] pdfPageSize) {
        int i;
        float scaleFactor = pdfPageSize[0] / webPageSize[0];
        for (i = 0; i < boxes.length; i += 2) {
            boxes[i] *= scaleFactor;
            boxes[i + 1] *= scaleFactor;
        }
    }

    private float[] extractWebCoordinates(String[] tokens) {
        int i;
        // Four floats per box token. A token with fewer than four comma-separated parts throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        float[] boxes = new float[(tokens.length - 4) * 4];
        for (i = 0; i < tokens.length - 4; ++i) {
            int index = i * 4;
            String[] parts = tokens[i + 4].split(",");
            boxes[index] = Float.parseFloat(parts[0]);
            boxes[index + 1] = Float.parseFloat(parts[1]);
            boxes[index + 2] = Float.parseFloat(parts[2]);
            boxes[index + 3] = Float.parseFloat(parts[3]);
            // Width and height become right and bottom edges, so each box is stored as left, top,
            // right, bottom.
            boxes[index + 2] = boxes[index + 2] + boxes[index];
            boxes[index + 3] = boxes[index + 3] + boxes[index + 1];
        }
        return boxes;
    }

    @Override
    public Single<TextRange> expandSelection(String location, TextRange range, float x, float y, boolean isEnd) {
        return getDocumentSizeSingle(location).observeOn(AdobeSchedulers.scheduler()).map(pageSize -> {
            locationHandler.changeLocation(location);
            setViewport(pageSize);
            setMatricesNatural();
            // A nonzero result is the location under (x, y). A result of 0 leaves the range's ends
            // unchanged, but its bookmarks, size and text are still refreshed below.
            long end = RMSDK_API.reader_hitTest(readerHandle, x, y,
                    Types.HIT_TEST_FLAGS.HF_SELECT.getNumVal() | Types.HIT_TEST_FLAGS.HF_FORCE.getNumVal());
            if (end != 0) {
                if (isEnd) {
                    range.end = end;
                } else {
                    range.start = end;
                }
                RMSDKWrapperCallbackParam param = new RMSDKWrapperCallbackParam();
                // Dragging one end past the other reverses the range, so boxes are requested in
                // document order. range.start and range.end keep the order set above.
                if (RMSDK_API.location_compare(range.start, range.end, param) < 0) {
                    renderRange(range, range.start, range.end);
                } else {
                    renderRange(range, range.end, range.start);
                }
            }
            RMSDKWrapperCallbackParam start = new RMSDKWrapperCallbackParam();
            RMSDKWrapperCallbackParam endParam = new RMSDKWrapperCallbackParam();
            RMSDK_API.location_getBookmark(range.start, start);
            RMSDK_API.location_getBookmark(range.end, endParam);
            range.scaledSize = new Size(pageSize.x, pageSize.y);
            range.startBookmark = start.getStringVal();
            range.endBookmark = endParam.getStringVal();
            RMSDK_API.reader_getRangeText(readerHandle, range.start, range.end, start);
            range.text = start.getStringVal().replaceAll("\\uFFFD", "");
            return range;
        });
    }

    /**
     * During the native call, boxesRendered stores its result in the boxes field. The result is
     * handed to the range and cleared so a later call can't pick up stale boxes; if no callback
     * arrives, the range gets null.
     */
    private void renderRange(TextRange textRange, long start, long end) {
        RMSDK_API.reader_getBoxesForSelect(readerHandle, start, end);
        textRange.boxes = boxes;
        boxes = null;
    }

    /**
     * Receives the hit-test result for selectWord; the range created here is read and then cleared
     * there.
     */
    public void onBoxesRendered(long start, long end, float[] boxes) {
        textRange = new TextRange(start, end, boxes);
    }

    public void boxesRendered(float[] boxes) {
        this.boxes = boxes;
    }

    /**
     * Records the bookmark of the screen's first location, which onTouchEvent reads after the
     * click is handled.
     */
    public void onInternalNavigation() {
        RMSDKWrapperCallbackParam bookmark = new RMSDKWrapperCallbackParam();
        RMSDK_API.location_getBookmark(RMSDK_API.reader_getScreenBeginning(readerHandle), bookmark);
        navigateToBookmark = bookmark.getStringVal();
    }

    public void setLocationHandler(LocationHandler locationHandler) {
        this.locationHandler = locationHandler;
    }
}
