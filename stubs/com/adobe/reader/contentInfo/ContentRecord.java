// Stand-in for the SDK's Java layer (com.adobe.reader.contentInfo): one book record of the native
// library, read through RMSDK_API.
package com.adobe.reader.contentInfo;

import android.content.Context;
import android.net.Uri;

import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;

public class ContentRecord {
    private final long recordHandle;
    private String contentURL;

    public ContentRecord(long recordHandle, Context context) {
        this.recordHandle = recordHandle;
    }

    /**
     * False when the native record has no content.
     */
    public boolean load() {
        RMSDKWrapperCallbackParam url = new RMSDKWrapperCallbackParam();
        RMSDK_API.record_getContentURL(recordHandle, url);
        contentURL = url.getStringVal();
        return contentURL != null;
    }

    public String getContentURL() {
        return contentURL;
    }

    public String contentFilePath() {
        return contentURL == null ? null : Uri.parse(contentURL).getPath();
    }

    public long getRecordHandle() {
        return recordHandle;
    }

    public void cleanup() {
        RMSDK_API.record_release(recordHandle);
    }

    // One native record is one content record.
    @Override
    public boolean equals(Object o) {
        return o instanceof ContentRecord && ((ContentRecord) o).recordHandle == recordHandle;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(recordHandle);
    }
}
