/*
 * Maps between EPUB CFI positions and named pages, using the PageMapping rows stored for one
 * Miratia resource id. Count, index lookup and numeric bookmarks are passed to a wrapped default
 * mapper. Mappings are read from Realm sorted by their order field, and the binary search assumes
 * that this order also ascends by CFI. Numeric page 0 is a synthetic "Cover" page, so page n reads
 * the mapping at index n-1, and a CFI that cannot be resolved also yields "Cover". CFI-to-name
 * results are kept in a small in-memory LRU cache.
 */
package com.miratia.app.models;

import android.util.LruCache;

import com.miratia.app.cfi.CFI;
import com.miratia.app.reader.mapping.Bookmark;
import com.miratia.app.reader.mapping.PageMapper;

import io.reactivex.Maybe;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import timber.log.Timber;

public class MiratiaPageMapper implements PageMapper {
    private final PageMapper defaultMapper;
    private final String id;

    /**
     * Holds at most five CFI-to-name entries, evicting the least recently used; nothing here
     * clears them if the stored mappings change.
     */
    private LruCache<String, String> nameCache;
    private LruCache<String, Integer> indexCache;

    public MiratiaPageMapper(String id, PageMapper defaultMapper) {
        this.id = id;
        this.defaultMapper = defaultMapper;
        this.nameCache = new LruCache<>(5);
        this.indexCache = new LruCache<>(5);
    }

    /**
     * Static check, usable before a mapper is built, that at least one PageMapping row refers to
     * the given resource.
     */
    public static boolean mapped(MiratiaResource resource) {
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<PageMapping> results = realm.where(PageMapping.class)
                    .equalTo("miratiaResource.id", resource.getId())
                    .findAll();
            return !results.isEmpty();
        }
    }

    @Override
    public Maybe<String> getName(String cfi) {
        if (cfi == null) return Maybe.empty();

        // check cache for name
        if (nameCache.get(cfi) != null) return Maybe.just(nameCache.get(cfi));

        // The Realm work runs at subscribe time; the search yields an index that getPageMapping
        // then loads and copies.
        return Maybe.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                RealmResults<PageMapping> pages = realm.where(PageMapping.class)
                        .equalTo("miratiaResource.id", id)
                        .findAll()
                        .sort("order", Sort.ASCENDING);

                return searchClosestPageMapping(cfi, pages);
            }
        })
                .flatMap(this::getPageMapping)
                .map((pageMapping) -> {
                    Timber.d("pagemapper: %s", pageMapping.getCfi().toString());
                    // add name to cache
                    nameCache.put(cfi, pageMapping.getName());
                    return pageMapping.getName();
                })
                .onErrorResumeNext(Maybe.just("Cover"));
    }

    @Override
    public Maybe<Bookmark> getBookmark(int page) {
        return defaultMapper.getBookmark(page);
    }

    /**
     * Loads and sorts every mapping for the resource, then takes the one at the given index; an
     * index outside 0..size-1 throws and reaches the subscriber as an error. The copy keeps the
     * mapping readable after the Realm closes.
     */
    private Maybe<PageMapping> getPageMapping(int page) {
        return Maybe.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                PageMapping mapping = realm.where(PageMapping.class)
                        .equalTo("miratiaResource.id", id)
                        .findAll()
                        .sort("order", Sort.ASCENDING)
                        .get(page);

                return realm.copyFromRealm(mapping);
            }
        });
    }

    /**
     * Binary search for the mapping of the specified CFI. If no exact match is found, the
     * index of the last mapping whose CFI precedes it is returned.
     *
     * @param currentCfi the cfi that is being searched
     * @param array      mappings containing the cfis
     * @return the closest page
     */
    private int searchClosestPageMapping(String currentCfi, List<PageMapping> array) {
        // Strips the "#epubcfi(" prefix and every ")" so the bare path can be parsed and compared
        // with the stored CFIs.
        CFI cfi = new CFI(currentCfi.replaceAll("#epubcfi\\(|\\)", ""));
        int low = 0;
        int closest = -1;
        int high = array.size() - 1;
        // With mappings A<B<C and a CFI between B and C, mid 1 compares greater, so closest=1 and
        // low=2. Mid 2 compares less, so high=1, the loop ends and 1 (B) is returned.
        while (low <= high) {
            int mid = (low + high) / 2;
            int comparison = cfi.compareTo(array.get(mid).getCfi());
            if (comparison < 0) {
                high = mid - 1;
            } else if (comparison > 0) {
                low = mid + 1;
                closest = mid;
            } else {
                return mid; // exact match!
            }
        }
        // Reached when the CFI precedes every mapping or the list is empty.
        if (closest == -1) {
            throw new IllegalStateException("No matching CFI");
        }
        return closest;
    }

    @Override
    public Maybe<Integer> getCount() {
        return defaultMapper.getCount();
    }

    @Override
    public Maybe<String> getName(int page) {
        Timber.d("GetName index: %s", String.valueOf(page));
        // Numeric page 0 is the cover, so page 3 reads the mapping at index 2.
        if (page == 0) return Maybe.just("Cover");

        return getPageMapping(page - 1)
                .map((pageMapping) -> {
                    Timber.d("GetName: name %s", pageMapping.getName());
                    Timber.d("GetName: cfi %s", pageMapping.getCfi());
                    return pageMapping.getName();
                });
    }

    @Override
    public Maybe<Bookmark> getBookmark(String name) {
        // Names match case-insensitively ("iv" finds "IV"); the bookmark index is 0, and the CFI
        // is re-wrapped in the "#epubcfi(...)" form that getName(String) strips.
        return Maybe.fromCallable(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                PageMapping mapping = realm
                        .where(PageMapping.class)
                        .equalTo("name", name, Case.INSENSITIVE)
                        .equalTo("miratiaResource.id", id)
                        .findFirst();

                if (mapping == null) {
                    throw new IllegalStateException("Invalid page name");
                }

                return new Bookmark(0, "#epubcfi(" + mapping.getCfi().toString() + ")");
            }
        });
    }

    @Override
    public Maybe<Integer> getIndex(String fragment) {
        return defaultMapper.getIndex(fragment);
    }
}
