/*
 * Dagger factory for BooksAPIRepository, making a new repository on each get() from the ApiHeader
 * the provider gives at that moment.
 */
package com.miratia.app.network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BooksAPIRepository_Factory implements Factory<BooksAPIRepository> {
  private final Provider<ApiHeader> apiHeaderProvider;

  public BooksAPIRepository_Factory(Provider<ApiHeader> apiHeaderProvider) {
    this.apiHeaderProvider = apiHeaderProvider;
  }

  @Override
  public BooksAPIRepository get() {
    return new BooksAPIRepository(apiHeaderProvider.get());
  }

  public static Factory<BooksAPIRepository> create(Provider<ApiHeader> apiHeaderProvider) {
    return new BooksAPIRepository_Factory(apiHeaderProvider);
  }
}
