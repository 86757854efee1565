/*
 * Sorts Citation rows ascending by order, then year, then page, with no filter; later keys only
 * break ties in earlier ones.
 */
package com.miratia.app.models.queries;

import com.miratia.app.models.Citation;

import io.realm.RealmQuery;
import io.realm.Sort;

public class AllMiratiaCitations implements Query<Citation> {
    @Override
    public RealmQuery<Citation> execute(RealmQuery<Citation> query) {
        return query.sort(new String[]{"order", "year", "page"}, new Sort[]{Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING});
    }
}
