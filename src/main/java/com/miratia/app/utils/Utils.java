package com.miratia.app.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * View and text helpers.
 */
public class Utils {

    /**
     * Enables the view and everything inside it.
     */
    public static void enable(View view) {
        setEnabled(view, true);
    }

    /**
     * Disables the view and everything inside it, so no part of it takes input.
     */
    public static void disable(View view) {
        setEnabled(view, false);
    }

    public static String getFileSize(long size) {
        return StorageUtil.readableFileSize(size);
    }

    private static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}
