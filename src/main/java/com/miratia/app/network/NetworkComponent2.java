/*
 * Declares the Dagger component that exposes the five API repositories, lists ApiHeader and each
 * repository class as modules, and ties the component and its getters to NetworkScope;
 * DaggerNetworkComponent2 implements it.
 */
package com.miratia.app.network;

import dagger.Component;

@NetworkScope
@Component(
        modules = {
                ApiHeader.class,
                AccountAPIRepository.class,
                AnalyticsAPIRepository.class,
                AnnotationsAPIRepository.class,
                OneDriveAPIRepository.class,
                BooksAPIRepository.class,
        }
)
public interface NetworkComponent2 {

    @NetworkScope
    AccountAPIRepository getAccountAPI();
    @NetworkScope
    AnalyticsAPIRepository getAnalyticsAPI();
    @NetworkScope
    AnnotationsAPIRepository getAnnotationsAPI();
    @NetworkScope
    BooksAPIRepository getBooksAPI();
    @NetworkScope
    OneDriveAPIRepository getOneDriveAPI();

}
