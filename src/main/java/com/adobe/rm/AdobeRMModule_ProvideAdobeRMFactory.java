/*
 * Dagger factory that asks AdobeRMModule.provideAdobeRM for a new AdobeRM on each get, and turns a
 * null result into a NullPointerException carrying the given message.
 */
package com.adobe.rm;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdobeRMModule_ProvideAdobeRMFactory implements Factory<AdobeRM> {
  private final AdobeRMModule module;

  public AdobeRMModule_ProvideAdobeRMFactory(AdobeRMModule module) {
    this.module = module;
  }

  @Override
  public AdobeRM get() {
    return Preconditions.checkNotNull(
        module.provideAdobeRM(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AdobeRM> create(AdobeRMModule module) {
    return new AdobeRMModule_ProvideAdobeRMFactory(module);
  }
}
