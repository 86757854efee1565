/*
 * Dagger factory for AdobeRM's injectable constructor: each get takes a Context from the provider
 * and builds a new AdobeRM, rerunning all native initialisation.
 */
package com.adobe.rm;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdobeRM_Factory implements Factory<AdobeRM> {
  private final Provider<Context> contextProvider;

  public AdobeRM_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AdobeRM get() {
    return new AdobeRM(contextProvider.get());
  }

  public static Factory<AdobeRM> create(Provider<Context> contextProvider) {
    return new AdobeRM_Factory(contextProvider);
  }
}
