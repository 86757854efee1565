/*
 * Reads a native device's properties and partitions through RMSDK_API calls keyed by the stored
 * handle. String properties come back in an RMSDKWrapperCallbackParam that the native call fills.
 * Related objects are looked up anew on each call and wrapped only when the handle is nonzero.
 */
package com.adobe.rm.device;

import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;

import java.util.ArrayList;

/**
 * Each Device wraps a native RMSDK device structure.
 */
public class Device {
    /**
     * Fixed at construction; because DeviceProvider and IOPartition build a new Device on every
     * lookup, two instances can hold the same handle.
     */
    private long mDeviceHandle;

    Device(long handle) {
        mDeviceHandle = handle;
    }

    public int getIndex() {
        return RMSDK_API.device_getIndex(mDeviceHandle);
    }

    public DeviceProvider getProvider() {
        long handle = RMSDK_API.device_getProvider(mDeviceHandle);
        return (handle != 0) ? new DeviceProvider(handle) : null;
    }

    public String getDeviceName() {
        RMSDKWrapperCallbackParam param = new RMSDKWrapperCallbackParam();
        RMSDK_API.device_getDeviceName(mDeviceHandle, param);
        return param.toString();
    }

    public String getDeviceType() {
        RMSDKWrapperCallbackParam param = new RMSDKWrapperCallbackParam();
        RMSDK_API.device_getDeviceType(mDeviceHandle, param);
        return param.toString();
    }

    public String getVersionInfo() {
        RMSDKWrapperCallbackParam param = new RMSDKWrapperCallbackParam();
        RMSDK_API.device_getVersionInfo(mDeviceHandle, param);
        return param.toString();
    }

    public boolean isTrusted() {
        return RMSDK_API.device_isTrusted(mDeviceHandle);
    }

    public IOPartition getPartition(int index) {
        long handle = RMSDK_API.device_getPartition(mDeviceHandle, index);
        return (handle != 0) ? new IOPartition(handle) : null;
    }

    public ArrayList<IOPartition> getPartitions() {
        ArrayList<IOPartition> ioPartitions = new ArrayList<>();

        int index = 0;
        IOPartition ioPartition;

        // Probes indices from 0 until the native side returns handle 0, so the list ends at the
        // first gap: if partitions 0 and 1 exist and 2 does not, two are returned.
        while ((ioPartition = getPartition(index++)) != null) {
            ioPartitions.add(ioPartition);
        }

        return ioPartitions;
    }
}
