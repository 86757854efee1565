/*
 * Enumerates the native device providers and finds them by identifier, each wrapper holding one
 * provider handle. Providers, and a provider's devices, are discovered by probing indices from 0
 * until the native side returns handle 0. The lookup methods scan this list again on every call,
 * and enumerateDevices walks providers, devices and partitions to log them. Mounting and
 * unmounting removable partitions is forwarded to RMSDK_API.
 */
package com.adobe.rm.device;

import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Each DeviceProvider wraps a native RMSDK device provider structure.
 */
public class DeviceProvider {
    private long mDpHandle;

    DeviceProvider(long handle) {
        mDpHandle = handle;
    }

    /**
     * Returns null once index is past the last provider, which is what stops getDeviceProviders.
     */
    public static DeviceProvider getDeviceProvider(int index) {
        long handle = RMSDK_API.deviceProvider_getProvider(index);
        return (handle != 0) ? new DeviceProvider(handle) : null;
    }

    public static ArrayList<DeviceProvider> getDeviceProviders() {
        ArrayList<DeviceProvider> deviceProviders = new ArrayList<>();

        int index = 0;
        DeviceProvider deviceProvider;

        // Stops at the first index without a provider, so providers must be numbered contiguously
        // from 0.
        while ((deviceProvider = getDeviceProvider(index++)) != null) {
            deviceProviders.add(deviceProvider);
        }

        return deviceProviders;
    }

    public int getIndex() {
        return RMSDK_API.deviceProvider_getIndex(mDpHandle);
    }

    public String getIdentifier() {
        RMSDKWrapperCallbackParam param = new RMSDKWrapperCallbackParam();
        RMSDK_API.deviceProvider_getIdentifier(mDpHandle, param);
        // This identifier is what getPrimaryProvider, getGenericProvider and
        // IOPartition.isFromGenericProvider compare against "primary" and "generic".
        return param.getStringVal();
    }

    public Device getDevice(int index) {
        long handle = RMSDK_API.deviceProvider_getDevice(mDpHandle, index);
        return (handle != 0) ? new Device(handle) : null;
    }

    public ArrayList<Device> getDevices() {
        ArrayList<Device> devices = new ArrayList<>();

        int index = 0;
        Device device;

        while ((device = getDevice(index++)) != null) {
            devices.add(device);
        }

        return devices;
    }

    /**
     * Re-queries every provider on each call and returns the first whose identifier is "primary",
     * or null if none matches; nothing is cached.
     */
    public static DeviceProvider getPrimaryProvider() {
        ArrayList<DeviceProvider> deviceProviders = getDeviceProviders();
        DeviceProvider primaryProvider = null;

        for (DeviceProvider deviceProvider : deviceProviders) {
            if (deviceProvider.getIdentifier().equals("primary")) {
                primaryProvider = deviceProvider;
                break;
            }
        }

        return primaryProvider;
    }

    /**
     * Same scan as getPrimaryProvider, matching "generic" instead.
     */
    public static DeviceProvider getGenericProvider() {
        ArrayList<DeviceProvider> deviceProviders = getDeviceProviders();
        DeviceProvider genericProvider = null;

        for (DeviceProvider deviceProvider : deviceProviders) {
            if (deviceProvider.getIdentifier().equals("generic")) {
                genericProvider = deviceProvider;
                break;
            }
        }

        return genericProvider;
    }

    public static String getFileURL(String path) {
        return "file://" + path;
    }

    /**
     * Logs one Timber debug line per provider (index, identifier), per device (index, name, type,
     * version, trusted flag) and per partition (index, name, type, root and document-folder URLs),
     * nested in that order.
     */
    public static void enumerateDevices() {
        ArrayList<DeviceProvider> deviceProviders = getDeviceProviders();

        for (DeviceProvider deviceProvider : deviceProviders) {
            Timber.d(deviceProvider.getIndex() + ", " + deviceProvider.getIdentifier());

            ArrayList<Device> devices = deviceProvider.getDevices();

            for (Device device : devices) {
                Timber.d(device.getIndex() + ", " + device.getDeviceName() + ", " + device.getDeviceType() + ", " + device.getVersionInfo() + ", " + device.isTrusted());

                ArrayList<IOPartition> ioPartitions = device.getPartitions();

                for (IOPartition ioPartition : ioPartitions) {
                    Timber.d(ioPartition.getIndex() + ", " + ioPartition.getPartitionName() + ", " + ioPartition.getPartitionType() + ", " + ioPartition.getRootURL() + ", " + ioPartition.getDocumentFolderURL());
                }
            }
        }
    }

    public static Boolean mountRemovablePartitions(String sourcePartition, String destHandle, String fileSystemType) {
        getFileURL(sourcePartition);
        // Passes the three strings to the native mount call and returns its result boxed as a
        // Boolean.
        return RMSDK_API.deviceProvider_mountRemovablePartition(sourcePartition, destHandle, fileSystemType);
    }

    public static Boolean unmountRemovablePartitions(String destHandle) {
        getFileURL(destHandle);
        return RMSDK_API.deviceProvider_unmountRemovablePartition(destHandle);
    }

}
