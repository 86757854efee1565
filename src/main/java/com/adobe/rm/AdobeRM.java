/*
 * Wraps the native RMSDK library for the app. The constructor loads and initialises the native
 * side, then binds to the primary partition's library handle. After that, native events arriving
 * through handleEvent keep an in-memory set of ContentRecord objects in step with that library,
 * and each change is forwarded to registered RecordListener instances. The records set stays null
 * until a LIBRARY_LOADED event has been handled, and the record added, removed and changed paths
 * all read it, so they depend on that event coming first. Removal is requested through
 * removeRecord and only shows in the set once the native side reports LIBRARY_RECORD_REMOVED.
 */
package com.adobe.rm;

import android.content.Context;

import com.adobe.reader.AppStates;
import com.adobe.reader.contentInfo.ContentRecord;
import com.adobe.rm.device.IOPartition;
import com.adobe.rm.rmsdk.RMSDKEventManager;
import com.adobe.rm.rmsdk.RMSDKResManager;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.adobe.rm.rmsdk.Types;
import com.adobe.rmsdk.android.RMSDKJavaBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

public class AdobeRM implements RMSDKEventManager.RMSDKEventListener {

    /**
     * Receives changes to the record set; AdobeRM calls these from handleEvent as native events
     * are dispatched.
     */
    public interface RecordListener {

        void onRecordsLoaded(Set<ContentRecord> records);

        void onRecordAdded(ContentRecord record);

        void onRecordRemoved(ContentRecord record);

        void onRecordChanged(ContentRecord record);

    }

    /**
     * Dispatches native callbacks; it is installed as the native callback target before rmsdk_init
     * runs, and this object is registered on it.
     */
    private RMSDKEventManager mEventManager;

    /**
     * Library handle of the primary partition; it stays 0 if initialisation fails or no primary
     * partition exists, and every record call passes it to the native API.
     */
    private long mLibHandle;

    private Context context;

    /**
     * Live set of loaded records, null until LIBRARY_LOADED is handled; getRecords returns this
     * same set, not a copy.
     */
    private Set<ContentRecord> records;

    private List<RecordListener> recordListeners;

    /**
     * Set from loadDefaultLibrary, which returns true whenever it runs, so this stays false only
     * when rmsdk_init did not return SUCCESS.
     */
    private boolean loaded;

    public synchronized void register(RMSDKEventManager.RMSDKEventListener listener) {
        mEventManager.register(listener);
    }


    public synchronized void deRegister(RMSDKEventManager.RMSDKEventListener listener) {
        mEventManager.deRegister(listener);
    }


    /**
     * Only asks the native library to remove the record; the in-memory set and the listeners
     * change later, when the LIBRARY_RECORD_REMOVED event arrives.
     */
    public void removeRecord(long recordHandle) {
        RMSDK_API.library_removeRecord(mLibHandle, recordHandle);
    }

    static {
        // Runs once when the class is loaded, so the native wrapper is present before any
        // RMSDK_API call in the constructor.
        System.loadLibrary("RMSDKWrapper");
    }

    @Inject
    public AdobeRM(Context context) {
        mEventManager = new RMSDKEventManager();
        this.context = context;
        AppStates.setContext(context);
        recordListeners = new ArrayList<>();

        // Migration runs before native initialisation, so the copies exist before the library
        // starts.
        migrateFilesIfRequired(context);

        NetworkProvider.init(context);

        RMSDKJavaBridge.initialize(context.getApplicationContext());

        RMSDKResManager rmsdkResManager = new RMSDKResManager(context.getApplicationContext());
        rmsdkResManager.copyResourcesToCacheIfRequired();
        // The callback target is set and this object registered before rmsdk_init, so events
        // raised during initialisation or the library load reach handleEvent.
        RMSDK_API.rmsdk_setCallBack(mEventManager);

        mEventManager.register(this);

        String frameworkPath = rmsdkResManager.getResFolderPath();


        // The native return value is used as an ordinal into RET_CODE. Strings go over as bytes in
        // the platform default charset, and the last one is the default locale's language code,
        // such as en. DevicePaths.init must have run first, otherwise getCachePath is null and
        // getBytes throws.
        Types.RET_CODE rmsdk_init_ret_code = Types.RET_CODE.values()[RMSDK_API.rmsdk_init(
                DevicePaths.getCachePath().getBytes(),
                frameworkPath.getBytes(),
                "SampleReader".getBytes(),
                "com.example.samplereader".getBytes(),
                "AndroidOS".getBytes(),
                Locale.getDefault().getLanguage().getBytes())];

        // On failure the constructor stops here, leaving loaded false and mLibHandle at 0.
        if (!rmsdk_init_ret_code.equals(Types.RET_CODE.SUCCESS)) {
            return;
        }

        loaded = loadDefaultLibrary();
    }

    /**
     * Builds a fresh set from the native record list. Records whose load() fails are logged and
     * left out, and the list handle is released once every entry has been read.
     */
    private HashSet<ContentRecord> loadRecords() {
        HashSet<ContentRecord> records = new HashSet<>();
        long recordListHandle = RMSDK_API.library_getRecordList(mLibHandle);
        int numRecords = RMSDK_API.recordList_getLength(recordListHandle);
        for (int i = 0; i < numRecords; i++) {
            long recordHandle = RMSDK_API.recordList_getRecord(recordListHandle, i);
            ContentRecord contentRecord = new ContentRecord(recordHandle, context);
            if (contentRecord.load()) {
                records.add(contentRecord);
            } else {
                Timber.e("Record load failed: %s", contentRecord.getContentURL());
            }
        }
        RMSDK_API.recordList_release(recordListHandle);
        return records;
    }

    /**
     * Takes the library handle from the primary partition when there is one, and returns true
     * whether or not a partition was found.
     */
    private boolean loadDefaultLibrary() {
        IOPartition primaryPartition = IOPartition.getPrimaryPartition();
        if (primaryPartition != null) {
            mLibHandle = primaryPartition.getLibraryHandle();
            RMSDK_API.library_isLoaded(mLibHandle);
        }
        return true;
    }

    /**
     * When the top-level device directory exists, copies the device, salt, activation and
     * data-collector files from the files directory into the matching paths under .adept. The
     * first IOException stops the remaining copies and is only printed.
     */
    private void migrateFilesIfRequired(Context context) {


        String dataPath = context.getFilesDir().getAbsolutePath();
        File newactivationFile = new File(dataPath + "/activation.xml");
        File oldactivationFile = new File(dataPath + "/.adept/activation.xml");

        File newdeviceFile = new File(dataPath + "/device.xml");
        File olddeviceFile = new File(dataPath + "/.adept/device.xml");

        File newsaltFile = new File(dataPath + "/salt");
        File oldsaltFile = new File(dataPath + "/.adept/salt");

        File newDeviceDirFile = new File(dataPath + "/device");
        File oldDeviceDirFile = new File(dataPath + "/.adept/device");

        File newDataCollectorBinFile = new File(dataPath + "/.Adobe/DataCollector/com.reader.digitaleditions.bin");
        File oldDataCollectorBinFile = new File(dataPath + "/.adept/.Adobe/DataCollector/com.reader.digitaleditions.bin");

        if (newDeviceDirFile.exists()) {
            try {
                copyFileUsingStream(newDeviceDirFile, oldDeviceDirFile);
                copyFileUsingStream(newdeviceFile, olddeviceFile);
                copyFileUsingStream(newsaltFile, oldsaltFile);
                copyFileUsingStream(newactivationFile, oldactivationFile);
                copyFileUsingStream(newDataCollectorBinFile, oldDataCollectorBinFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies bytes in 1024-byte chunks, and a missing source returns without doing anything. The
     * destination's parent directory is created first by cutting the path at its last slash, so
     * /a/b/c.xml gives /a/b. Both streams are closed in finally, the input first.
     */
    private static void copyFileUsingStream(File source, File dest) throws IOException {
        if (!source.exists()) {
            return;
        }
        if (!dest.exists()) {
            String destPath = dest.toString();
            File file = new File(destPath.substring(0, destPath.lastIndexOf("/")));
            file.mkdirs();
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, and a 0 return also ends the loop.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Returns the live set, or null before the library has loaded.
     */
    public Set<ContentRecord> getRecords() {
        return records;
    }

    public void addRecordListener(RecordListener recordListener) {
        recordListeners.add(recordListener);
    }

    public void removeRecordListener(RecordListener recordListener) {
        recordListeners.remove(recordListener);
    }

    /**
     * msgId must be a valid MSG_TYPE ordinal or the array lookup throws. For the record events,
     * the record handle is carried in param2.longVal, and any other message type is ignored.
     */
    @Override
    public void handleEvent(
            int msgId,
            RMSDKWrapperCallbackParam param1,
            RMSDKWrapperCallbackParam param2,
            RMSDKWrapperCallbackParam param3) {
        Types.MSG_TYPE msgType = Types.MSG_TYPE.values()[msgId];
        switch (msgType) {
            case LIBRARY_LOADED:
                // Replaces the set with a freshly built one before notifying listeners.
                records = loadRecords();
                onRecordsLoaded(records);
                break;

            case LIBRARY_RECORD_ADDED:
                onRecordAdded(param2.longVal);
                break;

            case LIBRARY_RECORD_REMOVED:
                onRecordRemoved(param2.longVal);
                break;

            case LIBRARY_RECORD_CHANGED:
                onRecordChanged(param2.longVal);
                break;
            default:
                break;
        }
    }

    private void onRecordsLoaded(Set<ContentRecord> records) {
        for (RecordListener listener : recordListeners) {
            listener.onRecordsLoaded(records);
        }
    }

    /**
     * Needs records already filled by LIBRARY_LOADED. If the new handle loads, it looks for an
     * existing record with the same content file path; when one is found, that existing instance
     * is what gets added and reported, so listeners get back the object they already hold.
     * Listeners are iterated over a copy so a callback may add or remove listeners.
     */
    private void onRecordAdded(long recordHandle) {
        ContentRecord contentRecord = new ContentRecord(recordHandle, context);
        if (contentRecord.load()) {
            for (ContentRecord r: records) {
                if (r.contentFilePath().equals(contentRecord.contentFilePath())) {
                    contentRecord = r;
                }
            }
            records.add(contentRecord);
            ArrayList<RecordListener> listenersCopy = new ArrayList<>(recordListeners);
            for (RecordListener listener : listenersCopy) {
                listener.onRecordAdded(contentRecord);
            }
        }
    }

    /**
     * Notifies listeners, then calls cleanup and drops the record through the iterator, which
     * allows removal during iteration, so listeners still see the record before cleanup. Every
     * record with a matching handle is handled, not just the first.
     */
    private void onRecordRemoved(long recordHandle) {
        Iterator<ContentRecord> i = records.iterator();
        while (i.hasNext()) {
            ContentRecord contentRecord = i.next();
            if (contentRecord.getRecordHandle() == recordHandle) {
                ArrayList<RecordListener> listenersCopy = new ArrayList<>(recordListeners);
                for (RecordListener listener : listenersCopy) {
                    listener.onRecordRemoved(contentRecord);
                }
                contentRecord.cleanup();
                i.remove();
            }
        }
    }

    /**
     * A new ContentRecord is built for the handle and added to the set, and listeners receive this
     * new object.
     */
    private void onRecordChanged(long recordHandle) {
        ContentRecord contentRecord = new ContentRecord(recordHandle, context);
        if (contentRecord.load()) {
            records.add(contentRecord);
            ArrayList<RecordListener> listenersCopy = new ArrayList<>(recordListeners);
            for (RecordListener listener : listenersCopy) {
                listener.onRecordChanged(contentRecord);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Requests removal of every current record through the native library, iterating over a copy
     * because the set may change as removal events are handled. Does nothing before the library
     * has loaded.
     */
    public void clearRecords() {
        if (getRecords() != null) {
            ArrayList<ContentRecord> recordssCopy = new ArrayList<>(getRecords());
            for (ContentRecord record : recordssCopy) {
                removeRecord(record.getRecordHandle());
            }
        }
    }

    /**
     * Returns 0 until a primary partition has supplied a handle.
     */
    public long getHandle() {
        return mLibHandle;
    }

}
