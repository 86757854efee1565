/*
 * Starts one background looper thread on first use and wraps it in a scheduler. Any work
 * subscribed on scheduler() therefore runs on that single thread, one task after another.
 */
package com.adobe.rm.rmsdk;

import android.os.HandlerThread;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class AdobeSchedulers {

    private static HandlerThread handlerThread;

    public static synchronized Looper getAdobeLooper(){

        if( null == handlerThread ){
            // The thread is started once and never quit. getLooper blocks until the thread has
            // prepared its looper.
            handlerThread = new HandlerThread("1.Adobe scheduler looper");
            handlerThread.start();
        }
        return handlerThread.getLooper();
    }
        
    private static Scheduler readerScheduler;

    public static Scheduler scheduler() {
        if (null == readerScheduler) {
            Looper looper = getAdobeLooper();
            readerScheduler = AndroidSchedulers.from(looper);
        }
        return readerScheduler;
    }

}
