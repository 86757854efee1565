/*
 * Renders book pages into bitmaps through the native RMSDK reader and keeps them in a
 * memory-bounded LRU cache keyed by bookmark and viewport size. setViewPortSize stores the
 * viewport size. setMatrices combines it with the page's natural size into a fit-inside scale and
 * a centering offset, which both painting and annotation placement use. render either returns a
 * cached bitmap or applies the matrices and paints a new one. Selection boxes arrive through the
 * onNewRange and onInitialSelection callbacks into shared fields, which renderRange, selectWord
 * and renderAnnotation wrap into TextRange objects; web annotations carry their boxes inside the
 * bookmark string and are rescaled here instead.
 */
package com.adobe.rm.reader.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import androidx.collection.LruCache;

import com.adobe.reader.utils.AdobeMatrix;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.miratia.app.models.Annotation;
import com.miratia.app.models.Size;
import com.miratia.app.models.TextRange;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

import timber.log.Timber;

public class Renderer {

    /**
     * Event codes passed to the native reader: VIEWPORT_CHANGE goes with setViewport and
     * MATRIX_UPDATE with setMatrices.
     */
    static final int NAVIGATE_PAGE = 100;
    static final int VIEWPORT_CHANGE = 300;
    static final int MATRIX_UPDATE = 700;

    /**
     * Sized in kilobytes, because sizeOf reports each bitmap's byte count divided by 1024.
     */
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Native reader handle; sendMouseEvent skips its work while this is zero.
     */
    private long readerHandle;

    /**
     * The environment matrix is kept at unit scale with no x translation, while the navigation
     * matrix holds the fit scale and centering offset computed in setMatrices.
     */
    private AdobeMatrix mEnvironmentAdobeMatrix = new AdobeMatrix();
    private AdobeMatrix mNavigationAdobeMatrix = new AdobeMatrix();
    private int width;
    private int height;
    /**
     * Page size after fit scaling; it stays null until setMatrices first runs, and
     * getLocationForNote emits nothing while it is null.
     */
    private Size scaledSize;
    /**
     * Left margin in pixels that centres the scaled page; normalize adds it to web annotation x
     * coordinates.
     */
    private double horizontalOffset;
    private RenderingPageListener listener;


    //SELECTION VARIABLES
    private long start;
    /**
     * With start above, the selection bounds last given to onInitialSelection, reused by
     * selectWord and getLocationForNote.
     */
    private long end;
    /**
     * Latest selection rectangles as floats, written by copyBoxes and read when TextRange objects
     * are built.
     */
    private float[] boxes;

    public void setListener(RenderingPageListener listener) {
        this.listener = listener;
    }

    public interface RenderingPageListener {
        void onRenderingPage();
    }

    public Renderer() {
        createCache();
    }

    /**
     * The budget is one eighth of the maximum heap in kilobytes: a 256 MB heap gives 262144 / 8 =
     * 32768 KB, so a 1080x1920 ARGB_8888 page of 8100 KB leaves room for four pages.
     */
    private void createCache() {
        final long maxMemory = Runtime.getRuntime().maxMemory() / 1024;
        final int cacheSize = (int) maxMemory / 8;

        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Every entry leaving the cache through eviction, replacement or evictAll has its
                // bitmap recycled, so a bitmap returned by render must not be drawn after it drops
                // out.
                oldValue.recycle();
            }
        };

    }

    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Stores only when the key is absent, because replacing an entry would recycle the bitmap
        // already handed out for that key.
        if(getBitmapFromMemCache(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    private Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    /**
     * Evicting everything also recycles every cached bitmap through entryRemoved.
     */
    void clearCache() {
        Timber.d( "CLEAR CACHE");
        memoryCache.evictAll();
    }

    /**
     * Builds the native mouse event and hands it to the reader only when subscribed; it always
     * emits false, and with no reader handle it does nothing but emit.
     */
    Observable<Boolean> sendMouseEvent(int type, int x, int y, int buttons, int modifiers) {
        return Observable.fromCallable(() -> {
            if (readerHandle != 0) {
                long mouseEvent = RMSDK_API.events_createMouseEvent(type, x, y, buttons, modifiers);
                RMSDK_API.reader_handleEvent(readerHandle, mouseEvent);
            }
            return false;
        });
    }

    public void setReaderHandle(long readerHandle) {
        this.readerHandle = readerHandle;
    }

    /**
     * Runs fire-and-forget on the RMSDK scheduler, applying the environment matrix before the
     * paging mode and the page-number flag are set.
     */
    void setPagingMode(int mode, boolean b) {
        Completable.fromAction(() -> {
            Timber.d( "SET PAGING");
            RMSDK_API.reader_setEnvironmentMatrix(readerHandle, mEnvironmentAdobeMatrix);
            RMSDK_API.reader_setPagingMode(readerHandle, mode);
            RMSDK_API.reader_showPageNumbers(readerHandle, b);

        }).subscribeOn(AdobeSchedulers.scheduler()).subscribe();
    }

    /**
     * Stores the size first so that getBitmapKey and setMatrices read it, then applies the native
     * viewport and recomputes the matrices, both on the RMSDK scheduler and in that order.
     */
    void setViewPortSize(int width, int height) {
        this.width = width;
        this.height = height;

        setViewport(width, height)
                .subscribeOn(AdobeSchedulers.scheduler())
                .andThen(setMatrices()).subscribe();
    }

    /**
     * The key is the bookmark followed by the viewport Size's string form, read at subscription,
     * so the same page at two viewport sizes gets two cache entries.
     */
    private Observable<String> getBitmapKey(String bookmark) {
        return Observable.fromCallable(() -> new Size(width, height))
                .map(size -> bookmark + size.toString());
    }

    /**
     * On a cache miss the matrices are recomputed before painting so the bitmap matches the
     * current viewport; on a hit the cached bitmap is emitted without touching the reader.
     */
    public Observable<Bitmap> render(String bookmark) {
        return getBitmapKey(bookmark)
                .flatMap(key -> {
                    Timber.d("Trying: %s", key);
                    Timber.d(( getBitmapFromMemCache(key) == null ? "Renderer: cache miss" : "Renderer: cache hit") );


                    if (getBitmapFromMemCache(key) == null) {
                        return setMatrices().andThen(renderFromRMSDK(key));
                    } else {
                        return Observable.just(getBitmapFromMemCache(key));
                    }

                });
    }

    /**
     * Creates a viewport-sized ARGB bitmap, fills it white, makes it the reader's surface, paints
     * the whole area into it and caches it under the key.
     */
    private Observable<Bitmap> renderFromRMSDK(String key) {

        return Observable.fromCallable(() -> {
            Timber.d( "Start painting");

            // Bitmap.createBitmap rejects a zero dimension, so an unset viewport falls back to
            // 1x1, which also writes 1 into the width and height fields.
            if(width == 0 || height == 0) {
                width = 1;
                height = 1;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            bitmap.eraseColor(Color.WHITE);

            Timber.d( "SET SURFACE");
            RMSDK_API.reader_setSurface(readerHandle, bitmap);
            Timber.d( "PAINT");

            RMSDK_API.reader_paint(readerHandle, 0, 0, bitmap.getWidth(), bitmap.getHeight(), Color.BLUE, 800);

            Timber.d( "Done painting");
            addBitmapToMemoryCache(key, bitmap);

            return bitmap;

        });

    }

    /**
     * Reads the page's natural width and height from the reader through two out-parameter holders.
     */
    private Observable<Size> naturalSize() {
        return Observable.fromCallable(() -> {
            RMSDKWrapperCallbackParam natW = new RMSDKWrapperCallbackParam();
            RMSDKWrapperCallbackParam natH = new RMSDKWrapperCallbackParam();

            RMSDK_API.reader_getNaturalSize(readerHandle, natW, natH);

            return new Size(natW.doubleVal, natH.doubleVal);
        });

    }

    public Completable setViewport(int width, int height) {
        return Completable.fromAction(() -> {
            Timber.d( "SET VIEWPORT %d %d", width, height);
            RMSDK_API.reader_setViewport(readerHandle, width, height, true, VIEWPORT_CHANGE);
        });
    }

    public Completable setMatrices() {
        return naturalSize().flatMapCompletable(size -> Completable.fromAction(() -> {

            // The fit-inside scale is the smaller ratio, and the spare width is split evenly: a
            // 1200x1000 viewport with a 600x800 page gives scaleW 2, scaleH 1.25, scale 1.25, a
            // 750x1000 scaled page and horizontalOffset (1200 - 750) / 2 = 225.
            double scaleW = (width/size.mWidth);
            double scaleH = (height/size.mHeight);
            double scale = scaleW < scaleH ? scaleW : scaleH;
            horizontalOffset = (width - (size.mWidth*scale))/2;

            // Entries not set here keep whatever value the matrix already holds.
            mEnvironmentAdobeMatrix.mData[0] = 1;
            mEnvironmentAdobeMatrix.mData[3] = 1;
            //Matrices for surface and environment
            mEnvironmentAdobeMatrix.mData[4] = 0; //Tx

            // Entries 0 and 3 scale uniformly, entry 4 shifts right by the centering offset, and
            // entry 5 is zero, so the page sits at the top of the viewport.
            mNavigationAdobeMatrix.mData[0] = scale;
            mNavigationAdobeMatrix.mData[1] = 0;
            mNavigationAdobeMatrix.mData[2] = 0;
            mNavigationAdobeMatrix.mData[3] = scale;
            mNavigationAdobeMatrix.mData[4] = horizontalOffset;
            mNavigationAdobeMatrix.mData[5] = 0;

            // Kept for TextRange consumers and used as the target width when web annotations are
            // rescaled.
            scaledSize = new Size(size.mWidth*scale,size.mHeight*scale);
            Timber.d( "SET MATRICES");
            RMSDK_API.reader_setEnvironmentAndNavigationMatrix(readerHandle, mEnvironmentAdobeMatrix, mNavigationAdobeMatrix, MATRIX_UPDATE);
        }));
    }

    public Size getScaledSize() {
        return scaledSize;
    }

    /**
     * Asks the reader for the boxes of the given range, then wraps whatever boxes onNewRange or
     * onInitialSelection last stored, together with the viewport and scaled size needed to map
     * them.
     */
    public Observable<TextRange> renderRange(long startLocation, long endLocation) {
        return Observable.fromCallable(() -> {
            RMSDK_API.reader_getBoxesForSelect(readerHandle, startLocation, endLocation);
            TextRange textRange = new TextRange(startLocation, endLocation, boxes);
            textRange.width = width;
            textRange.height = height;
            textRange.scaledSize = scaledSize;
            return textRange;
        });
    }

    public void onNewRange(int[] boxes) {
        copyBoxes(boxes);
    }

    /**
     * Copies into a new float array so later callbacks don't change boxes held by earlier
     * TextRange objects; a null array leaves the previous boxes in place.
     */
    private void copyBoxes(int[] boxes) {
        if(boxes != null) {
            this.boxes = new float[boxes.length];
            for (int i = 0; i < boxes.length; i++) {
                this.boxes[i] = boxes[i];
            }
        }
    }

    public void onInitialSelection(long startLocation, long endLocation, int[] boxes) {
        start = startLocation;
        end = endLocation;
        copyBoxes(boxes);
    }

    public void onBitmapRendered() {

    }

    public void onMatrixUpdate() {

    }

    public void onNavigated() {

    }

    /**
     * Cached bitmaps were painted for the old viewport, so all of them are evicted and recycled to
     * free their memory.
     */
    public void onViewportChange() {
        clearCache();
    }

    /**
     * Asks the reader to hit-test and select text at (l, t), then builds the range from the start,
     * end and boxes last stored by the selection callbacks.
     */
    public Observable<TextRange> selectWord(int position, float l, float t) {
        return Observable.fromCallable(() -> {
            RMSDK_API.reader_hitTestAndSelectText(readerHandle, l, t, null, null, false);
            TextRange textRange = new TextRange(start, end, boxes);
            textRange.scaledSize = scaledSize;
            textRange.width = width;
            textRange.height = height;
            return textRange;
        });
    }

    /**
     * concatMap keeps the annotations in input order; those whose start bookmark begins with
     * "PDF;" take the web path, which may emit nothing, so the list can be shorter than the input.
     */
    Observable<List<Pair<Annotation, TextRange>>> renderAnnotations(List<Annotation> item) {
        return Observable.fromIterable(item)
                .concatMap(annotation -> {
                    if(!TextUtils.isEmpty(annotation.getStartBookmark()) && annotation.getStartBookmark().startsWith("PDF;")){
                        return renderWebAnnotation(annotation);
                    }
                    return renderAnnotation(annotation);
                })
                .toList()
                .toObservable();
    }

    private Observable<Pair<Annotation,TextRange>> renderWebAnnotation(Annotation annotation) {

        return getLocationForNote(annotation);
    }

    /**
     * Resolves both bookmarks to reader locations, requests boxes for that span, and pairs the
     * annotation with those locations and the current boxes field.
     */
    private Observable<Pair<Annotation,TextRange>> renderAnnotation(Annotation annotation) {
        return Observable.fromCallable(() -> {
                    long start = RMSDK_API.reader_getLocationByBookmark(readerHandle, annotation.getStartBookmark());
                    long end = RMSDK_API.reader_getLocationByBookmark(readerHandle, annotation.getEndBookmark());
                    RMSDK_API.reader_getBoxesForSelect(readerHandle, start, end);
                    return new Pair<>(annotation, new TextRange(start, end, boxes));
                }
        );
    }

    /**
     * Fields 2 and 3 of the semicolon-separated bookmark serve as the source page width and
     * height; a non-numeric field throws NumberFormatException.
     */
    private int[] getPageSize(String startBookmark) {
        String[] bookmarkItems = startBookmark.split(";");
        return new int[]{Integer.parseInt(bookmarkItems[2]), Integer.parseInt(bookmarkItems[3])};
    }

    /**
     * Emits nothing until setMatrices has set scaledSize, or when the bookmark has no fields after
     * its first four. Otherwise its rectangles are rescaled from the bookmark's page size to the
     * scaled page and replace the boxes, while start and end come from the last selection.
     */
    private Observable<Pair<Annotation, TextRange>> getLocationForNote(Annotation annotation) {
        if(scaledSize == null) {
            return Observable.empty();
        }

        String startBookmark = annotation.getStartBookmark();

        String[] bookmarkItems = startBookmark.split(";");

        if(bookmarkItems.length <= 4) {
            return Observable.empty();
        }

        return Observable.fromCallable(() -> {
                    int[] pageSize = new int[]{getPageSize(startBookmark)[0], getPageSize(startBookmark)[1]};
                    float[] points = extractWebCoordinates(annotation.getStartBookmark());
                    normalize(points, pageSize, new int[]{(int) scaledSize.mWidth, (int) scaledSize.mHeight});
                    TextRange textRange = new TextRange(start, end, boxes);
                    textRange.width = width;
                    textRange.height = height;
                    textRange.boxes = points;
                    textRange.scaledSize = scaledSize;
                    return textRange;
                }
        ).map(textRange -> new Pair<>(annotation, textRange));
    }

    /**
     * Scales by the width ratio only and uses it for y as well; x also gains horizontalOffset. A
     * page 600 wide drawn 1080 wide gives ratio 1.8, so points 10, 20, 40, 60 with a zero offset
     * become 18, 36, 72, 108.
     */
    private void normalize(float[] points, int[] origin, int[] dest) {

        //No need to check xOri and yOri, they have
        //to have the same ratio

        float ratio = (dest[0]/(float) origin[0]);

        for(int i = 0; i < points.length; i+=2) {
            points[i] = (float) ((points[i] * ratio) + horizontalOffset);
            points[i+1] = points[i+1] * ratio;
        }
    }

    /**
     * Each field from index 4 on is x,y,w,h and becomes left, top, right, bottom, so "10,20,30,40"
     * yields 10, 20, 40, 60; a field with fewer than four numbers throws.
     */
    private float[] extractWebCoordinates(String startBookmark) {
        String[] bookmarkItems = startBookmark.split(";");

        float[] coordinates = new float[(bookmarkItems.length - 4) * 4];

        for(int i = 0; i < bookmarkItems.length - 4; i++) {
            String[] coordItems =  bookmarkItems[i+4].split(",");
            float x = Float.parseFloat(coordItems[0]);
            float y = Float.parseFloat(coordItems[1]);
            float w = Float.parseFloat(coordItems[2]);
            float h = Float.parseFloat(coordItems[3]);
            coordinates[i*4] = x;
            coordinates[i*4+1] = y;
            coordinates[i*4+2] = w + x;
            coordinates[i*4+3] = h + y;
        }

        return coordinates;
    }
}
