package com.miratia.app.reader.image;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A request to render one tile. Its priority depends on the scheduler's current position. The
 * requester is held weakly, so a queued task does not keep a detached view alive.
 */
public class PositionRenderTask extends RenderTask {
    WeakReference<View> requester;
    Tile tile;
    private PositionTaskScheduler positionTaskScheduler;

    public PositionRenderTask(View requester, Tile tile, PositionTaskScheduler positionTaskScheduler) {
        this.requester = new WeakReference<>(requester);
        this.tile = tile;
        this.positionTaskScheduler = positionTaskScheduler;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o == null || getClass() != o.getClass()){
            return false;
        }
        PositionRenderTask that = (PositionRenderTask) o;
        // Equality and hashCode use only the tile, so another request for the same tile counts as
        // a duplicate whatever its requester.
        return tile.equals(that.tile);
    }

    @Override
    public int hashCode() {
        return tile.hashCode();
    }

    @Override
    public String toString() {
        return String.format("Request: %s %d %d %d", tile.location, tile.level, tile.x, tile.y);
    }

    @Override
    public Tile getTile() {
        return tile;
    }


    /**
     * Priority is recomputed on every call from the live position. At position 5, level 0 of page
     * 5 scores 100, level 0 of pages 3 to 7 scores 75, other levels of page 5 score 50, and
     * everything else scores 0.
     */
    @Override
    public int getPriority() {
        //each tasks has a priority, high priority tasks are rendered first
        if (this.tile.level == 0 && Math.abs(positionTaskScheduler.getPosition() - this.tile.position) == 0) {
            //base level of the current page is a top priority
            return 100;
        } else if (this.tile.level == 0 && Math.abs(positionTaskScheduler.getPosition() - this.tile.position) < 3) {
            //then the base level of nearby pages
            return 75;
        } else if (this.tile.position == positionTaskScheduler.getPosition()) {
            //then other zoom levels of the current page
            return 50;
        } else {
            return 0;
        }
    }
}
