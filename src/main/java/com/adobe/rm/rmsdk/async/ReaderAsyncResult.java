package com.adobe.rm.rmsdk.async;

import com.adobe.reader.reader.READER_ASYNC_MESSAGES;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;

import java.util.List;

/**
 * Result of an asynchronous native call, filled by the native side: the message, its tag, the
 * return value and the out params (RMSDKWrapperCallbackParam elements).
 */
public class ReaderAsyncResult {
    public int mTag;
    private READER_ASYNC_MESSAGES readerMsg;
    private RMSDKWrapperCallbackParam returnValue;
    private List<Object> outParams;

    public ReaderAsyncResult(READER_ASYNC_MESSAGES readerMsg, int tag, RMSDKWrapperCallbackParam returnValue, List<Object> outParams) {
        this.readerMsg = readerMsg;
        this.mTag = tag;
        this.returnValue = returnValue;
        this.outParams = outParams;
    }

    public READER_ASYNC_MESSAGES getReaderMsg() {
        return readerMsg;
    }

    public RMSDKWrapperCallbackParam getReturnValue() {
        return returnValue;
    }

    public List<Object> getOutParams() {
        return outParams;
    }
}
