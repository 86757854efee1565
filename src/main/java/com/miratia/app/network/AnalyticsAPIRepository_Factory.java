/*
 * Dagger factory that builds a fresh AnalyticsAPIRepository on each get(), fetching the ApiHeader
 * from its provider for every instance.
 */
package com.miratia.app.network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsAPIRepository_Factory
    implements Factory<AnalyticsAPIRepository> {
  private final Provider<ApiHeader> apiHeaderProvider;

  public AnalyticsAPIRepository_Factory(Provider<ApiHeader> apiHeaderProvider) {
    this.apiHeaderProvider = apiHeaderProvider;
  }

  @Override
  public AnalyticsAPIRepository get() {
    // The provider is consulted here rather than in the constructor, so the header is resolved at
    // each get().
    return new AnalyticsAPIRepository(apiHeaderProvider.get());
  }

  public static Factory<AnalyticsAPIRepository> create(
      Provider<ApiHeader> apiHeaderProvider) {
    return new AnalyticsAPIRepository_Factory(apiHeaderProvider);
  }
}
