/*
 * Delivers native reader events to a list of listeners, keeping the native object in the second
 * argument alive while they run. handleEvent wraps dispatch in a HandleGuard, and dispatch takes a
 * second guard. For current-pages-info and record-added messages, the handle therefore gets two
 * extra references. These are released in reverse order after the listeners return. Listeners may
 * register or deregister during dispatch because the list is copy-on-write.
 */
package com.adobe.rm.rmsdk;

import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The RMSDKEventManager dispatches reader-related events
 * to the registered listeners.
 */
public class RMSDKEventManager {

    public RMSDKEventManager() {
    };

    /**
     * Holds at most one native handle, the reference added for it, and which release call matches
     * that reference.
     */
    private static class HandleGuard {
        boolean mCPINeedsRelease;
        boolean mRecordNeedsRelease;
        long mHandle;

        // set up the domain, and set necessary ref handles
        public HandleGuard( int type,
                            RMSDKWrapperCallbackParam arg1,
                            RMSDKWrapperCallbackParam arg2,
                            RMSDKWrapperCallbackParam arg3) {
            mCPINeedsRelease = false;
            mRecordNeedsRelease = false;
            mHandle = 0;
            setup( type, arg1, arg2, arg3 );
        }

        /**
         * Only the two message types below add a reference. For any other type the guard stays
         * empty and reset does nothing. For these two types, arg2 must be non-null and carry the
         * handle in longVal.
         */
        public void setup( int type,
                           RMSDKWrapperCallbackParam arg1,
                           RMSDKWrapperCallbackParam arg2,
                           RMSDKWrapperCallbackParam arg3) {

            if( type == Types.MSG_TYPE.READER_REPORT_CURRENT_PAGES_INFO.getNumVal() ) {
                mHandle = arg2.longVal;
                RMSDK_API.cpi_addRef(arg2.longVal);
                mCPINeedsRelease = true;
            } else if(type == Types.MSG_TYPE.LIBRARY_RECORD_ADDED.getNumVal()) {
                mHandle = arg2.longVal;
                RMSDK_API.record_addRef(arg2.longVal);
                mRecordNeedsRelease = true;
            }
        }

        public void reset() {
            // A zero handle is never released. The flags and handle are cleared afterwards, so a
            // second reset releases nothing.
            if( mCPINeedsRelease && mHandle != 0 ){
                RMSDK_API.cpi_release(mHandle);
            } else if( mRecordNeedsRelease && mHandle != 0 ){
                RMSDK_API.record_release(mHandle);
            }
            mCPINeedsRelease = false;
            mRecordNeedsRelease = false;
            mHandle = 0;
        }
    }

    public interface RMSDKEventListener {
        public void handleEvent( int msg,
                                 RMSDKWrapperCallbackParam arg1,
                                 RMSDKWrapperCallbackParam arg2,
                                 RMSDKWrapperCallbackParam arg3);
    }

    /**
     * Copy-on-write, so the loop in dispatch needs no lock and is not disturbed by register or
     * deRegister.
     */
    List<RMSDKEventListener> mListeners = new CopyOnWriteArrayList<>();

/**
 * Dispatches actions to the registered listener
 *
 * @param msg The identifier of the event (see MSG_TYPE).
 *
 * @param arg1 callback param
 *
 * @param arg2 callback param
 *
 * @param arg3 callback param
 */
    private void dispatch( int msg,
                          RMSDKWrapperCallbackParam arg1,
                          RMSDKWrapperCallbackParam arg2,
                          RMSDKWrapperCallbackParam arg3) {

        // The iterator walks a snapshot of the list. A listener added during this loop is first
        // called on the next event.
        ListIterator it = mListeners.listIterator();
        HandleGuard handleGuard = new HandleGuard(msg, arg1, arg2, arg3);

        RMSDKEventListener entry;
        while( it.hasNext() ){
            entry = (RMSDKEventListener)it.next();
            entry.handleEvent( msg, arg1, arg2, arg3);
        }
        // Reached only if no listener throws. An exception from a listener skips this release and
        // the outer one in handleEvent.
        handleGuard.reset();
    }

    public void handleEvent( int msg,
                             RMSDKWrapperCallbackParam arg1,
                             RMSDKWrapperCallbackParam arg2,
                             RMSDKWrapperCallbackParam arg3) {

        HandleGuard handleGuard = new HandleGuard(msg, arg1, arg2, arg3);
        dispatch( msg, arg1, arg2, arg3);
        handleGuard.reset();

    }

    synchronized public void register(RMSDKEventListener listener) {
        mListeners.add(listener);
    }

    synchronized public void deRegister(RMSDKEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Removes every listener. A dispatch already running still calls the snapshot it holds.
     */
    public void close() {
        mListeners.clear();
    }
}
