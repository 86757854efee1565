/*
 * Declares book operations: listing the user's books, fetching page maps for a request,
 * downloading an ACSM file to disk, and a synchronous helper that turns an image path into an
 * authenticated URL string.
 */
package com.miratia.app.network;

import com.miratia.app.network.models.MiratiaAPIPageMap;
import com.miratia.app.network.requests.ACSMRequest;
import com.miratia.app.network.requests.PhysicalPageMapRequest;
import com.miratia.app.network.responses.UserBooksResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface BooksAPI {

    Single<UserBooksResponse> get();

    Single<List<MiratiaAPIPageMap>> getPhysicalPages(PhysicalPageMapRequest request);

    Completable getACSM(ACSMRequest request);

    String getImageUrl(String src);
}
