/*
 * Talks to the book URLs in APIEndpoints and builds authenticated image URLs. The library and
 * page-map calls send the credentials as query parameters. The ACSM download instead writes them
 * into the request object, which goes out as the form body. Each method reads credentials from the
 * shared ApiHeader, so all of them throw IllegalStateException before login.
 */
package com.miratia.app.network;

import android.net.Uri;

import com.miratia.app.network.models.MiratiaAPIPageMap;
import com.miratia.app.network.requests.ACSMRequest;
import com.miratia.app.network.requests.PhysicalPageMapRequest;
import com.miratia.app.network.responses.UserBooksResponse;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@dagger.Module
public class BooksAPIRepository implements BooksAPI {

    ApiHeader apiHeader;

    @Inject
    public BooksAPIRepository(ApiHeader apiHeader) {
        this.apiHeader = apiHeader;
    }

    @Override
    public Single<UserBooksResponse> get() {
        return Rx2AndroidNetworking.get(APIEndpoints.USER_BOOKS)
                .addHeaders(apiHeader.getHeaders())
                .addQueryParameter(apiHeader.getCredentials())
                .build()
                .getObjectSingle(UserBooksResponse.class);
    }

    @Override
    public Single<List<MiratiaAPIPageMap>> getPhysicalPages(PhysicalPageMapRequest request) {
        // The whole request is sent as a JSON body and the reply is parsed as a JSON list of page
        // maps.
        return Rx2AndroidNetworking.post(APIEndpoints.PHYSICAL_PAGES)
                .addHeaders(apiHeader.getHeaders())
                .addQueryParameter(apiHeader.getCredentials())
                .addApplicationJsonBody(request)
                .build()
                .getObjectListSingle(MiratiaAPIPageMap.class);
    }

    @Override
    public Completable getACSM(ACSMRequest request) {
        // This changes the caller's request object, so after this call it carries the credentials.
        request.setUsername(apiHeader.getCredentials());
        // The response is written to the file named by request.getPath() and
        // request.getFilename(), and the Completable finishes once that download is done.
        return Rx2AndroidNetworking.downloadPost(APIEndpoints.GET_ACSM, request.getPath(), request.getFilename())
                .addUrlEncodeFormBodyParameter(request)
                .addHeaders(apiHeader.getHeaders())
                .build()
                .getDownloadCompletable();
    }

    @Override
    public String getImageUrl(String src) {
        // Append credentials to image url using query params
        Uri.Builder uriBuilder = Uri.parse(src).buildUpon();
        // Example: for covers/1001.jpg with username reader and sid abc, the result is
        // covers/1001.jpg?username=reader&sid=abc&auth= followed by the derived value, in the
        // map's insertion order.
        Map<String, String> creds = apiHeader.getCredentials();
        for (String key : creds.keySet()) {
            // appendQueryParameter encodes each value and adds it after any query already in src.
            uriBuilder.appendQueryParameter(key, creds.get(key));
        }
        return uriBuilder.build().toString();
    }
}
