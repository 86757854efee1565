/*
 * Queues tile render tasks in a shared list and works through them on one background
 * HandlerThread. Each pass picks the highest-priority task, and priorities depend on the position
 * set through setPosition. A tile already cached in the TileRenderer is skipped; otherwise it is
 * painted synchronously, cached if it got a bitmap, and its requesting view is invalidated.
 * setTileRenderer must be called before tasks run. close clears the queue and stops the thread.
 */
package com.miratia.app.reader.image;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class PositionTaskScheduler implements TaskScheduler {

    /**
     * Written by callers and drained on the handler thread; iterating it needs an explicit
     * synchronized block, as in cancelFetch.
     */
    private final List<PositionRenderTask> renderTasks = Collections.synchronizedList(new ArrayList<>());
    private final HandlerThread handlerThread = new HandlerThread("TileRenderer");
    private final Handler handler;
    private TileRenderer tileRenderer;
    private int position;

    public PositionTaskScheduler() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void addTasks(View requester, List<Tile> toRender) {
        for (Tile tile : toRender) {
            PositionRenderTask task = new PositionRenderTask(requester, tile,this);
            // contains uses PositionRenderTask.equals, which compares only tiles, so a tile
            // already queued is not added twice, even for another view.
            if (!renderTasks.contains(task)) {
                renderTasks.add(task);
            }
        }
        // Each call posts another drain loop. They run one after another on the single handler
        // thread, and a later loop may find the list already empty.
        handler.post(() -> {
            while (!renderTasks.isEmpty()) {
                // The copy is re-sorted on every pass, so tasks added meanwhile and a changed
                // position are both taken into account. For example, at position 5, a level-0 tile
                // of page 7 has priority 75 and runs before another zoom level of page 5, which
                // has 50.
                List<PositionRenderTask> sorted = new ArrayList<>(renderTasks);
                Collections.sort(sorted);
                PositionRenderTask task = sorted.get(0);
                try {
                    Tile tile = task.tile;
                    //before running this task, check whether we have already rendered this tile
                    Tile cached = tileRenderer.getTile(tile.getKey());
                    if (cached != null) {
                        //tile has been already rendered, no need to render it again
                        renderTasks.remove(task);
                    } else {
                        //process the tile request
                        tileRenderer.paintTile(tile).blockingAwait();
                        // Without a bitmap the task is dropped rather than picked again on a later
                        // pass.
                        if (tile.bitmap != null) {
                            // postInvalidate is used because this runs off the UI thread. The view
                            // is held weakly and may already be gone.
                            tileRenderer.putTile(tile.getKey(), tile);
                            View rendered = task.requester.get();
                            if (rendered != null) {
                                rendered.postInvalidate();
                            }
                        }
                        renderTasks.remove(task);
                    }
                } catch (Exception e) {
                    // After an exception the task is dropped as well.
                    Timber.e(e, "Error");
                    renderTasks.remove(task);
                }
            }
        });

    }

    @Override
    public void setTileRenderer(TileRenderer tileRenderer) {
        this.tileRenderer = tileRenderer;
    }

    @Override
    public void cancelFetch(String startLocation) {
        //drop pending tasks for this location
        if (startLocation == null) {
            return;
        }
        Timber.d("Cancel fetch %s", startLocation);

        // Synchronizing on the list itself guards the iteration against the handler thread
        // removing tasks at the same time.
        synchronized (renderTasks) {
            for (Iterator<PositionRenderTask> iterator = renderTasks.iterator(); iterator.hasNext(); ) {
                PositionRenderTask task = iterator.next();
                if (task.getTile().location.equals(startLocation)) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void close() {
        renderTasks.clear();
        // Stops the looper after the queue has been emptied.
        handlerThread.quit();
    }
}
