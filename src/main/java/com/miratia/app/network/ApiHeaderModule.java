/*
 * Dagger module that returns the ApiHeader given to its constructor, the same instance on every
 * request.
 */
package com.miratia.app.network;

import dagger.Provides;

@dagger.Module
public class ApiHeaderModule {

    ApiHeader apiHeader;

    public ApiHeaderModule(ApiHeader apiHeader) {
        this.apiHeader = apiHeader;
    }

    @Provides
    ApiHeader getApiHeader() {
        return apiHeader;
    }
}
