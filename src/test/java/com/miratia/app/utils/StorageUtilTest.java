/*
 * Checks the readable size formatter across bytes, KB, MB and GB. It also checks the storage
 * tests: writability follows the shadowed external storage state, and a requested size is measured
 * against the usable space of the fulfilled-book folder.
 */
package com.miratia.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.adobe.rm.DevicePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {

    @Test
    public void fileSizesShowInSteps() {
        assertEquals("0 B", StorageUtil.readableFileSize(0));
        assertEquals("1023 B", StorageUtil.readableFileSize(1023));
        // 1536 / 1024 = 1.5, shown with one decimal, while 5 MB shows none, so a whole value drops
        // its ".0".
        assertEquals("1.5 KB", StorageUtil.readableFileSize(1536));
        assertEquals("5 MB", StorageUtil.readableFileSize(5L * 1024 * 1024));
        // 2469606195 / 1073741824 is about 2.30, so this formatter rounds to one decimal and gives
        // "2.3 GB".
        assertEquals("2.3 GB", Utils.getFileSize(2469606195L));
    }

    /** Login refuses unless external storage is mounted; book files need their size free. */
    @Test
    public void storageChecks() {
        // A read-only mount counts as not writable; only MEDIA_MOUNTED passes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(StorageUtil.inst().isWritable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(StorageUtil.inst().isWritable());

        DevicePaths.init(RuntimeEnvironment.getApplication());
        long free = new File(DevicePaths.getFulfilledBookPath()).getUsableSpace();
        // Half the free space and the free space plus 1 GB fall on either side of the limit,
        // whatever the test machine actually has free.
        assertTrue(StorageUtil2.hasEnoughStorage(free / 2));
        assertFalse(StorageUtil2.hasEnoughStorage(free + 1024L * 1024 * 1024));
    }
}
