/*
 * Groups tiles by level into per-level lists while tracking the highest level and the total tile
 * count, giving a viewer one snapshot of the tiles to draw plus the scale factor between levels.
 */
package com.miratia.app.reader.image;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class TileMap {

    /**
     * Stays -1 until a tile is added, so an empty map reports no valid level.
     */
    private int maxLevel = -1;

    private int tileCount = 0;

    private float levelScale;

    private SparseArray<List<Tile>> tiles;

    public TileMap(float levelScale) {
        this.levelScale = levelScale;
        this.tiles = new SparseArray<>();
    }

    public void addTile(Tile tile) {
        maxLevel = (maxLevel < tile.level) ? tile.level : maxLevel;
        List<Tile> levelTiles = tiles.get(tile.level);
        if (levelTiles == null) {
            levelTiles = new ArrayList<>();
            tiles.put(tile.level, levelTiles);
        }
        levelTiles.add(tile);
        tileCount++;
    }

    public float getLevelScale() {
        return levelScale;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public List<Tile> getLevelTiles(int level) {
        // Returns null, not an empty list, for a level that got no tiles.
        return tiles.get(level);
    }

    public boolean hasTiles() {
        return tileCount > 0;
    }
}
