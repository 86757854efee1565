/*
 * Declares the single call through which a view holder receives the Annotation it should show.
 */
package com.miratia.app.reader;

import com.miratia.app.models.Annotation;

public interface IAnnotationViewHolder {
    void setItem(Annotation annotation);
}
