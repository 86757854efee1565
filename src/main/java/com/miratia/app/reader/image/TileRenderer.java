/*
 * Base renderer that cuts a document into a pyramid of tiles and keeps rendered tiles in an
 * in-memory LRU cache. At level L the document is split into 2^L by 2^L tiles. The zoom picks the
 * deepest level, and each level from 0 up to it is walked over the visible rectangle. fetchTiles
 * queues those visible tiles with the task scheduler for painting, while getTileMap gathers
 * whichever of them are already cached. Subclasses supply document sizes, painting and text
 * queries; the fit-matrix methods turn a document size into a centered scale-and-translate matrix.
 */
package com.miratia.app.reader.image;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.LruCache;
import android.view.View;

import com.miratia.app.models.TextRange;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class TileRenderer implements Closeable {

    /**
     * Keyed by Tile.getKey strings and sized in kilobytes, the unit of the budget computed in the
     * constructor.
     */
    private LruCache<String, Tile> tileCache;

    /**
     * Set through setTaskScheduler; fetchTiles and cancelFetch use it without a null check, so it
     * must be set before either runs.
     */
    private TaskScheduler taskScheduler;

    public abstract PointF getDocumentSize(String location);

    public abstract Single<Integer> getTotalPages();

    public abstract Completable paintTile(Tile tile);

    public abstract Single<PointF> getDocumentSizeSingle(String location);

    public abstract Single<TextRange> expandSelection(String location, TextRange range, float x, float y, boolean deep);

    public abstract Single<String> onTouchEvent(String location, float x, float y);

    public abstract Single<TextRange> selectWord(String location, float x, float y);

    public abstract Completable renderRanges(String location, List<TextRange> ranges);

    public TileRenderer() {
        // maxMemory is in bytes; dividing by 1024 gives kilobytes, the same unit sizeOf reports.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Cache size in kilobytes: half of the available heap
        final int cacheSize = maxMemory / 2;

        tileCache = new LruCache<String, Tile>(cacheSize) {
            @Override
            protected int sizeOf(String key, Tile tile) {
                // Integer division, so a bitmap below 1024 bytes weighs zero against the budget.
                return tile.bitmap.getByteCount() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Tile oldValue, Tile newValue) {
                // Runs on eviction and also when an entry is replaced or removed, since the
                // evicted flag is not checked; it only logs.
                Timber.d("Evicting %s %d %d %d - %d %d %s", oldValue.location, oldValue.level, oldValue.x, oldValue.y, oldValue.bitmap.getWidth(), oldValue.bitmap.getHeight(), oldValue.hashCode());
            }
        };
    }

    /**
     * Width is divided by the row count and height by the column count; both are 2^level, so at
     * level 1 a 1000x1400 document gives 500x700 tiles.
     */
    public float[] getTileSize(PointF documentSize, int level) {
        float[] size = new float[2];
        size[0] = documentSize.x / getRowCount(level);
        size[1] = documentSize.y / getColumnCount(level);
        return size;
    }

    private int getCurrentLevel(float zoom) {
        // Natural log of the zoom, rounded up and clamped at 0: zoom 1 gives level 0, zoom 2 (ln
        // 0.69) gives 1, zoom 3 (ln 1.10) gives 2, and any zoom below 1 gives 0.
        int level = (int) Math.ceil(Math.log(zoom));
        return (level < 0) ? 0 : level;
    }

    /**
     * visibleRect is left, top, right, bottom in document units; the result is first column, first
     * row, last column, last row, inclusive. With 500x700 tiles, [100, 200, 600, 900] gives [0, 0,
     * 1, 1]. Indices can fall outside the grid, for example a right edge at exactly the document
     * width; actionOnVisibleTiles drops those.
     */
    private int[] getIntersectedTiles(PointF documentSize, int level, float[] visibleRect) {
        float[] tileSize = getTileSize(documentSize, level);
        int[] tiles = new int[4];
        tiles[0] = (int) Math.floor(visibleRect[0] / tileSize[0]);
        tiles[1] = (int) Math.floor(visibleRect[1] / tileSize[1]);
        tiles[2] = (int) Math.floor(visibleRect[2] / tileSize[0]);
        tiles[3] = (int) Math.floor(visibleRect[3] / tileSize[1]);
        return tiles;
    }

    Completable fetchTiles(final View requesterView, final int position, final String location, final float[] visibleRect, final float zoom) {
        return getDocumentSizeSingle(location)
                .observeOn(Schedulers.computation())
                .flatMapCompletable(documentSize ->
                        Completable.fromAction(() -> {
                            // Tiles are built on the computation scheduler and handed over as one
                            // batch, so the scheduler gets the visible tiles of levels 0 up to the
                            // current one together.
                            final List<Tile> tiles = new ArrayList<>();
                            actionOnVisibleTiles(documentSize, location, visibleRect, zoom, (s, level, x, y) ->
                                    tiles.add(new Tile(position, location, level, x, y))
                            );
                            taskScheduler.addTasks(requesterView, tiles);
                        })
                );
    }

    Single<Matrix> onRequestFitMatrix(String location, float viewportWidth, float viewportHeight) {
        return getDocumentSizeSingle(location)
                .observeOn(Schedulers.computation())
                .flatMap(documentSize -> {
                    // Compares aspect ratios: a document relatively taller than the viewport fits
                    // its height, otherwise its width. A 1000x1400 page (0.71) in a 1080x1920
                    // viewport (0.56) fits width.
                    if (documentSize.x / documentSize.y < viewportWidth / viewportHeight) {
                        return onRequestFitHeightMatrix(location, viewportWidth, viewportHeight);
                    } else {
                        return onRequestFitWidthMatrix(location, viewportWidth, viewportHeight);
                    }
                });
    }

    Single<Matrix> onRequestFitWidthMatrix(String location, float viewportWidth, float viewportHeight) {
        return getDocumentSizeSingle(location)
                .observeOn(Schedulers.computation())
                .map(documentSize -> {
                    // Fills the width, so docScreenX is 0 and the page is centered vertically:
                    // 1000x1400 in 1080x1920 gives scale 1.08, height 1512 and a top offset of
                    // (1920 - 1512) / 2 = 204.
                    float scale = viewportWidth / documentSize.x;
                    float docScreenX = (viewportWidth - (documentSize.x * scale)) / 2;
                    float docScreenY = (viewportHeight - (documentSize.y * scale)) / 2;
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    // postTranslate is applied after the scale, so the offsets are in screen
                    // pixels.
                    matrix.postTranslate(docScreenX, docScreenY);
                    return matrix;
                });
    }

    Single<Matrix> onRequestFitHeightMatrix(String location, float viewportWidth, float viewportHeight) {
        return getDocumentSizeSingle(location)
                .observeOn(Schedulers.computation())
                .map(documentSize -> {
                    // Mirror of the fit-width case: fills the height and centers horizontally.
                    float scale = viewportHeight / documentSize.y;
                    float docScreenX = (viewportWidth - (documentSize.x * scale)) / 2;
                    float docScreenY = (viewportHeight - (documentSize.y * scale)) / 2;
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    matrix.postTranslate(docScreenX, docScreenY);
                    return matrix;
                });
    }

    TileMap getTileMap(String location, float[] visibleRect, float zoom) {
        // Synchronous size lookup; null means the size is not known yet, and no map is built.
        final PointF documentSize = getDocumentSize(location);

        if (documentSize == null) {
            return null;
        }

        final TileMap tileMap = new TileMap(getLevelScale());

        // Only tiles already in the cache are added, so the map can have gaps or hold only coarser
        // levels until painting catches up.
        actionOnVisibleTiles(documentSize, location, visibleRect, zoom, (key, level, x, y) -> {
            Tile tile = tileCache.get(key);
            if (tile != null) {
                tileMap.addTile(tile);
            }
        });

        return tileMap;
    }

    public Tile getTile(String key) {
        return tileCache.get(key);
    }

    public void putTile(String key, Tile tile) {
        tileCache.put(key, tile);
    }

    public Completable cancelFetch(String location) {
        return Completable.fromAction(() -> {
            taskScheduler.cancelFetch(location);
        })
                .subscribeOn(Schedulers.computation());
    }

    public void setTaskScheduler(TaskScheduler taskScheduler) {
        this.taskScheduler = taskScheduler;
    }

    public void clearCache() {
        tileCache.evictAll();
    }

    private interface TileRunnable {
        void run(String key, int level, int x, int y);
    }

    /**
     * Walks levels from 0 up to the zoom's level, so coarser tiles under the visible area are
     * visited as well as the sharpest ones.
     */
    private void actionOnVisibleTiles(PointF documentSize, String location, float[] visibleRect, float zoom, final TileRunnable tileRunnable) {
        final int currentLevel = getCurrentLevel(zoom);

        for (int level = 0; level <= currentLevel; level++) {
            int[] intersectedTiles = getIntersectedTiles(documentSize, level, visibleRect);

            for (int x = intersectedTiles[0]; x <= intersectedTiles[2]; x++) {
                for (int y = intersectedTiles[1]; y <= intersectedTiles[3]; y++) {
                    int colCount = getColumnCount(level);
                    int rowCount = getRowCount(level);
                    // Discards indices outside the 2^level grid, which getIntersectedTiles can
                    // produce at the edges or for a rect reaching beyond the document.
                    if (x >= 0 && x < colCount && y >= 0 && y < rowCount) {
                        String key = Tile.getKey(location, level, x, y);
                        tileRunnable.run(key, level, x, y);
                    }
                }
            }
        }
    }

    protected void freeCache() {
        // size() is the cached total in kilobytes here, so this drops least recently used tiles
        // until about half of the current usage remains.
        tileCache.trimToSize(tileCache.size() / 2);
    }

    @Override
    public void close() {

    }

    private int getColumnCount(int level) {
        return 1 << level;
    }

    private float getLevelScale() {
        return 2;
    }

    private int getRowCount(int level) {
        return 1 << level;
    }

    /**
     * Magnification of a level relative to level 0: 1, 2, 4 and so on, matching the factor of 2
     * from getLevelScale.
     */
    protected float getScale(int level) {
        return 1 << level;
    }
}
