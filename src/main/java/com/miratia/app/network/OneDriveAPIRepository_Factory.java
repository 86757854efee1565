/*
 * Dagger factory that constructs a new OneDriveAPIRepository on each get() and asks the given
 * ApiHeader provider for a header every time; create() is the static entry point
 * DaggerNetworkComponent2 uses.
 */
package com.miratia.app.network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OneDriveAPIRepository_Factory implements Factory<OneDriveAPIRepository> {
  private final Provider<ApiHeader> apiHeaderProvider;

  public OneDriveAPIRepository_Factory(Provider<ApiHeader> apiHeaderProvider) {
    this.apiHeaderProvider = apiHeaderProvider;
  }

  @Override
  public OneDriveAPIRepository get() {
    return new OneDriveAPIRepository(apiHeaderProvider.get());
  }

  public static Factory<OneDriveAPIRepository> create(Provider<ApiHeader> apiHeaderProvider) {
    return new OneDriveAPIRepository_Factory(apiHeaderProvider);
  }
}
