package com.miratia.app.utils;

import android.os.Environment;

import java.text.DecimalFormat;

/**
 * External storage state and file size text.
 */
public class StorageUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};
    private static StorageUtil instance;

    public static synchronized StorageUtil inst() {
        if (instance == null) {
            instance = new StorageUtil();
        }
        return instance;
    }

    /**
     * Books and their files live in external storage, which can only be written while mounted
     * read-write.
     */
    public boolean isWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Steps of 1024, with at most one decimal: 1536 gives "1.5 KB".
     */
    public static String readableFileSize(long size) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.#").format(value) + " " + UNITS[unit];
    }
}
