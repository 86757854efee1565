/*
 * Runtime-retained scope annotation marking the network component and its repository getters.
 */
package com.miratia.app.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface NetworkScope {
}
