package com.miratia.app.utils;

import com.adobe.rm.DevicePaths;

import java.io.File;

/**
 * Free space checks for book files.
 */
public class StorageUtil2 {

    /**
     * True when the volume that holds the fulfilled books (DevicePaths, set up at start) has at
     * least the given number of bytes free.
     */
    public static boolean hasEnoughStorage(long bytes) {
        return new File(DevicePaths.getFulfilledBookPath()).getUsableSpace() >= bytes;
    }
}
