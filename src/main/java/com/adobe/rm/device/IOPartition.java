/*
 * Gives access to one native I/O partition: its name, type and URLs, the library stored on it, and
 * the device and provider it belongs to. getPrimaryPartition picks partition 0 of device 0 of the
 * "primary" provider. Lookups go through RMSDK_API on each call, so two wrappers for the same
 * partition are distinct objects, which isEqual compares by handle.
 */
package com.adobe.rm.device;

import com.adobe.reader.library.Library;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;

/**
 * Each IOPartition wraps a native RMSDK io partition structure.
 */
public class IOPartition {
    private long mIopHandle;

    public IOPartition(long handle) {
        mIopHandle = handle;
    }

    /**
     * Returns null if there is no primary provider, it has no device 0, or that device has no
     * partition 0.
     */
    public static IOPartition getPrimaryPartition() {
        IOPartition ioPartition = null;
        DeviceProvider primaryDeviceProvider = DeviceProvider.getPrimaryProvider();

        if (primaryDeviceProvider != null) {
            Device primaryDevice = primaryDeviceProvider.getDevice(0);
            if (primaryDevice != null) {
                ioPartition = primaryDevice.getPartition(0);
            }
        }

        return ioPartition;
    }

    public int getIndex() {
        return RMSDK_API.partition_getIndex(mIopHandle);
    }

    public long getHandle() {
        return mIopHandle;
    }

    public String getPartitionName() {
        RMSDKWrapperCallbackParam param = new RMSDKWrapperCallbackParam();
        RMSDK_API.partition_getPartitionName(mIopHandle, param);
        // The native call leaves the string in objectVal, and the cast throws ClassCastException
        // if anything but a String is stored there.
        return (String) param.objectVal;
    }

    public String getPartitionType() {
        RMSDKWrapperCallbackParam param = new RMSDKWrapperCallbackParam();
        RMSDK_API.partition_getPartitionType(mIopHandle, param);
        return (String) param.objectVal;
    }

    public String getRootURL() {
        RMSDKWrapperCallbackParam param = new RMSDKWrapperCallbackParam();
        RMSDK_API.partition_getRootURL(mIopHandle, param);
        return (String) param.objectVal;
    }

    public String getDocumentFolderURL() {
        RMSDKWrapperCallbackParam param = new RMSDKWrapperCallbackParam();
        RMSDK_API.partition_getDocumentFolderURL(mIopHandle, param);
        return (String) param.objectVal;
    }

    /**
     * Wraps the loaded library handle in a Library, or returns null when the native load returns
     * 0. getLibraryHandle makes the same native call but returns the raw handle, 0 included.
     */
    public Library loadLibrary() {
        long handle = RMSDK_API.partition_loadLibrary(mIopHandle);
        return (handle != 0) ? new Library(handle) : null;
    }

    public long getLibraryHandle() {
        return RMSDK_API.partition_loadLibrary(mIopHandle);
    }

    public Device getDevice() {
        long handle = RMSDK_API.partition_getDevice(mIopHandle);
        return (handle != 0) ? new Device(handle) : null;
    }

    /**
     * Walks from the partition to its device to that device's provider; any missing link yields
     * false rather than an exception.
     */
    public boolean isFromGenericProvider() {
        boolean isGeneric = false;

        Device device = getDevice();

        if (device != null) {
            DeviceProvider deviceProvider = device.getProvider();

            if (deviceProvider != null) {
                isGeneric = deviceProvider.getIdentifier().equals("generic");
            }
        }

        return isGeneric;
    }

    /**
     * Compares native handles because each lookup makes a new wrapper. The classes must match
     * exactly, so a subclass instance is never equal, and since this does not override equals,
     * collections still compare by identity.
     */
    public boolean isEqual(Object obj) {
        if (obj.getClass() == getClass()) {
            IOPartition otherPartition = (IOPartition) obj;
            return otherPartition.getHandle() == mIopHandle;
        }

        return false;
    }
}
