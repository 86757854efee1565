/*
 * Declares one hook for handing a Paint to an implementing view holder.
 */
package com.miratia.app.library;

import android.graphics.Paint;

public interface DisableableViewHolder {
    void setPaint(Paint paint);
}
