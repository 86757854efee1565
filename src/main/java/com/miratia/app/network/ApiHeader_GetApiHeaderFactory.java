/*
 * Dagger factory in which the ApiHeader instance acts as its own module; since getApiHeader
 * returns this, get() always hands back the wrapped instance.
 */
package com.miratia.app.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiHeader_GetApiHeaderFactory implements Factory<ApiHeader> {
  private final ApiHeader apiHeader;

  public ApiHeader_GetApiHeaderFactory(ApiHeader apiHeader) {
    this.apiHeader = apiHeader;
  }

  @Override
  public ApiHeader get() {
    // The null check cannot fail here, because getApiHeader returns the instance itself.
    return Preconditions.checkNotNull(apiHeader.getApiHeader(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiHeader> create(ApiHeader apiHeader) {
    return new ApiHeader_GetApiHeaderFactory(apiHeader);
  }
}
