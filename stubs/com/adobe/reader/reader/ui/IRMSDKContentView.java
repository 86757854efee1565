// Stand-in for the SDK's Java layer (com.adobe.reader.reader.ui): a view showing book content.
package com.adobe.reader.reader.ui;

public interface IRMSDKContentView {
    void setPinchZoomEnabled(boolean pinchZoomEnabled);

    boolean isPinchZoomEnabled();

    boolean isZoomed();

    void setUserEventListener(UserEventNotifier.OnUserEventListener listener);
}
