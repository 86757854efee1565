/*
 * Sorting puts the higher priority first: for priorities 100 and 50, compareTo returns -50.
 */
package com.miratia.app.reader.image;

public abstract class RenderTask implements Comparable<RenderTask> {
    public abstract Tile getTile();

    public abstract int getPriority();

    @Override
    public int compareTo(RenderTask o) {
        return o.getPriority() - this.getPriority();
    }
}
