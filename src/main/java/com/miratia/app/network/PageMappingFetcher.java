/*
 * Downloads a resource's physical page mappings page by page through the books API and stores them
 * in the default Realm as PageMapping objects linked to that resource. Fetching and storing
 * alternate: each non-empty page is written in its own transaction before the next page is
 * requested, and this stops when the server returns an empty list.
 */
package com.miratia.app.network;

import com.miratia.app.models.MiratiaResource;
import com.miratia.app.models.PageMapping;
import com.miratia.app.network.models.MiratiaAPIPageMap;
import com.miratia.app.network.requests.PhysicalPageMapRequest;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.realm.Realm;

import java.util.List;

public class PageMappingFetcher {


    private NetworkComponent2 networkComponent;

    public PageMappingFetcher(NetworkComponent2 component) {
        networkComponent = component;
    }

    public Completable retrievePageMapping(String resourceID) {
        // Starts at page 0 with 1000 entries per page; the final list is dropped, so the
        // Completable reports only whether every page was fetched and stored.
        return retrievePageMapping(resourceID, 0, 1000).ignoreElement();
    }

    private Single<List<MiratiaAPIPageMap>> retrievePageMapping(String resourceID, int page, int pageSize) {
        return networkComponent.getBooksAPI().getPhysicalPages(new PhysicalPageMapRequest(resourceID, page, pageSize)).flatMap((Function<List<MiratiaAPIPageMap>, Single<List<MiratiaAPIPageMap>>>) miratiaAPIPageMaps -> {
            // An empty page ends the recursion, so the last value emitted is that empty list.
            if (!miratiaAPIPageMaps.isEmpty()) {
                // page + 1 is used both to number this batch and to fetch the next page.
                return storeMapping(resourceID, miratiaAPIPageMaps, page + 1, pageSize);
            }
            return Single.fromCallable(() -> miratiaAPIPageMaps);
        });
    }

    private Single<List<MiratiaAPIPageMap>> storeMapping(String resourceID, List<MiratiaAPIPageMap> mappings, int page, int pageSize) {

        return Single.fromCallable(() -> {

            try (Realm realm = Realm.getDefaultInstance()) {
                realm.beginTransaction();
                MiratiaResource resource = realm.where(MiratiaResource.class).equalTo("id", resourceID).findFirst();
                if (resource == null) throw new IllegalStateException("No resource to assign mappings");
                // Because page is already one ahead, the first batch is numbered from 1000 and the
                // second from 2000, so numbers rise across batches.
                int order = pageSize * page;
                for (MiratiaAPIPageMap mapping : mappings) {
                    // Entries without a cfi are skipped without using up an order number.
                    if (mapping.cfi == null) continue;
                    PageMapping pageMapping = realm.createObject(PageMapping.class);
                    pageMapping.setCfi(mapping.cfi);
                    pageMapping.setName(mapping.name);
                    pageMapping.setMiratiaResource(resource);
                    pageMapping.setOrder(order++);
                }
                realm.commitTransaction();
            }
            // The stored list is handed on only so that flatMap can request the next page.
            return mappings;
        })
                .flatMap((Function<List<MiratiaAPIPageMap>, Single<List<MiratiaAPIPageMap>>>) miratiaAPIPageMaps -> retrievePageMapping(resourceID, page, pageSize));
    }
}
