/*
 * Posts analytics batches to the two log URLs in APIEndpoints. Each list is serialized as a JSON
 * array body, with the app headers and the user credentials added as query parameters. Any
 * response body is ignored: the Completable only signals success or failure.
 */
package com.miratia.app.network;

import com.miratia.app.network.requests.LogRequest;
import com.miratia.app.network.requests.ReadingLogRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Completable;

import java.util.List;

import javax.inject.Inject;

@dagger.Module
public class AnalyticsAPIRepository implements AnalyticsAPI {

    ApiHeader apiHeader;

    @Inject
    public AnalyticsAPIRepository(ApiHeader apiHeader) {
        this.apiHeader = apiHeader;
    }

    @Override
    public Completable logPageReadEvent(List<ReadingLogRequest> request) {
        // getCredentials runs as the request is built, so calling this before login throws
        // IllegalStateException at once, before a Completable exists.
        return Rx2AndroidNetworking.post(APIEndpoints.LOG_PAGE_READ)
                .addHeaders(apiHeader.getHeaders())
                .addQueryParameter(apiHeader.getCredentials())
                .addApplicationJsonBody(request)
                .build()
                .getStringCompletable();
    }

    @Override
    public Completable logGenericEvent(List<LogRequest> request) {
        // Same request shape as logPageReadEvent; only the URL and the element type of the list
        // differ.
        return Rx2AndroidNetworking.post(APIEndpoints.LOG_GENERIC_EVENT)
                .addHeaders(apiHeader.getHeaders())
                .addQueryParameter(apiHeader.getCredentials())
                .addApplicationJsonBody(request)
                .build()
                .getStringCompletable();
    }

}
