/*
 * Dagger factory for AccountAPIRepository. Each get() builds a new repository and asks the
 * provider for the ApiHeader at that moment, not when the factory is created.
 */
package com.miratia.app.network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountAPIRepository_Factory implements Factory<AccountAPIRepository> {
  private final Provider<ApiHeader> apiHeaderProvider;

  public AccountAPIRepository_Factory(Provider<ApiHeader> apiHeaderProvider) {
    this.apiHeaderProvider = apiHeaderProvider;
  }

  @Override
  public AccountAPIRepository get() {
    // No caching here, so two get() calls give two separate repositories.
    return new AccountAPIRepository(apiHeaderProvider.get());
  }

  public static Factory<AccountAPIRepository> create(Provider<ApiHeader> apiHeaderProvider) {
    return new AccountAPIRepository_Factory(apiHeaderProvider);
  }
}
