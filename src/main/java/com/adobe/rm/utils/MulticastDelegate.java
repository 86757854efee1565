package com.adobe.rm.utils;

/**
 * Callback of a native workflow (activation, deactivation, fulfilment): the native side calls
 * invoke with each new state.
 */
public abstract class MulticastDelegate {
    public abstract void invoke(int state, long workflowHandle, Object param1, Object param2);
}
