/*
 * Custom injection scope annotation, kept in class files only, not at runtime.
 */
package com.adobe.rm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.CLASS)
public @interface AdobeRMScope {
}
