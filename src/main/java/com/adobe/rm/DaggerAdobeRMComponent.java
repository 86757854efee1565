/*
 * Dagger component implementation whose builder requires an AdobeRMModule before build succeeds.
 * The module's factory is wrapped so AdobeRM is constructed on the first adobeRM call, and that
 * instance is returned afterwards.
 */
package com.adobe.rm;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAdobeRMComponent implements AdobeRMComponent {
  private Provider<AdobeRM> provideAdobeRMProvider;

  private DaggerAdobeRMComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // DoubleCheck caches the first result under double-checked locking, so the AdobeRM constructor
    // runs at most once per component even with concurrent callers.
    this.provideAdobeRMProvider =
        DoubleCheck.provider(AdobeRMModule_ProvideAdobeRMFactory.create(builder.adobeRMModule));
  }

  @Override
  public AdobeRM adobeRM() {
    return provideAdobeRMProvider.get();
  }

  public static final class Builder {
    private AdobeRMModule adobeRMModule;

    private Builder() {
    }

    public AdobeRMComponent build() {
      // Build fails fast with IllegalStateException when adobeRMModule was never called.
      if (adobeRMModule == null) {
        throw new IllegalStateException(AdobeRMModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAdobeRMComponent(this);
    }

    public Builder adobeRMModule(AdobeRMModule adobeRMModule) {
      this.adobeRMModule = Preconditions.checkNotNull(adobeRMModule);
      return this;
    }
  }
}
