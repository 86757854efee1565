/*
 * Dagger module holding the app Context and building AdobeRM from it; each provideAdobeRM call
 * constructs a new instance, which reruns native initialisation.
 */
package com.adobe.rm;

import android.content.Context;

import dagger.Provides;

@dagger.Module
public class AdobeRMModule {

    Context context;

    public AdobeRMModule(Context context) {
        this.context = context;
    }

    @Provides
    public Context provideContext() {
        return context;
    }

    @Provides
    public AdobeRM provideAdobeRM() {
        return new AdobeRM(context);
    }

}
