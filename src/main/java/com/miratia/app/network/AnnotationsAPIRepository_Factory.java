package com.miratia.app.network;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for AnnotationsAPIRepository, creating a new instance on each get() with the
 * ApiHeader taken from its provider at that time.
 */
public final class AnnotationsAPIRepository_Factory
    implements Factory<AnnotationsAPIRepository> {
  private final Provider<ApiHeader> apiHeaderProvider;

  public AnnotationsAPIRepository_Factory(Provider<ApiHeader> apiHeaderProvider) {
    this.apiHeaderProvider = apiHeaderProvider;
  }

  @Override
  public AnnotationsAPIRepository get() {
    // Every repository built here shares whatever ApiHeader the provider returns.
    return new AnnotationsAPIRepository(apiHeaderProvider.get());
  }

  public static Factory<AnnotationsAPIRepository> create(
      Provider<ApiHeader> apiHeaderProvider) {
    return new AnnotationsAPIRepository_Factory(apiHeaderProvider);
  }
}
