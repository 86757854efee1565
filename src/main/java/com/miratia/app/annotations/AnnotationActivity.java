/*
 * Declares an empty public interface that has no members.
 */
package com.miratia.app.annotations;

public interface AnnotationActivity {

}
