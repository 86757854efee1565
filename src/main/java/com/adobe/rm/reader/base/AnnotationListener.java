/*
 * Callback that receives an integer action code together with the annotation it concerns.
 */
package com.adobe.rm.reader.base;

import com.miratia.app.models.Annotation;

public interface AnnotationListener {
    void onAction(int which, Annotation annotation);
}
