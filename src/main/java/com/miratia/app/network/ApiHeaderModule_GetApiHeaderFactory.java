/*
 * Dagger factory that fetches the ApiHeader from ApiHeaderModule on each get(). If the module
 * returns null, Preconditions.checkNotNull throws a NullPointerException with the given message.
 */
package com.miratia.app.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiHeaderModule_GetApiHeaderFactory implements Factory<ApiHeader> {
  private final ApiHeaderModule module;

  public ApiHeaderModule_GetApiHeaderFactory(ApiHeaderModule module) {
    this.module = module;
  }

  @Override
  public ApiHeader get() {
    // The module returns the same stored instance each time, so this check only fails if that
    // instance was null.
    return Preconditions.checkNotNull(
        module.getApiHeader(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiHeader> create(ApiHeaderModule module) {
    return new ApiHeaderModule_GetApiHeaderFactory(module);
  }

  /** Proxies {@link ApiHeaderModule#getApiHeader()}. */
  public static ApiHeader proxyGetApiHeader(ApiHeaderModule instance) {
    // Calls the module directly, without the null check that get() applies.
    return instance.getApiHeader();
  }
}
