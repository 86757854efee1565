/*
 * Declares an empty package-private interface with no members.
 */
package com.miratia.app.reader.image;

interface TileImageViewerLayer {
}
