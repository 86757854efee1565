/*
 * Decides which tiles render first: queues them per requesting view, links the renderer that
 * paints them, and drops pending work by location.
 */
package com.miratia.app.reader.image;

import android.view.View;

import java.io.Closeable;
import java.util.List;

/**
 * Decides which tiles should be rendered first
 *
 */
public interface TaskScheduler extends Closeable {

    void addTasks(View requester, List<Tile> tilesToRender);

    void setTileRenderer(TileRenderer tileRenderer);

    void cancelFetch(String startLocation);
}
