/*
 * Builds the Resource list query: an optional case-insensitive substring search across eight text
 * fields, then a two-key sort, using values fixed at construction.
 */
package com.miratia.app.models.queries;

import android.text.TextUtils;

import com.miratia.app.models.Resource;

import io.realm.Case;
import io.realm.RealmQuery;
import io.realm.Sort;

public class FilteredBookQuery implements Query<Resource> {

    private String orderBy;
    private String direction;
    private String search;

    public FilteredBookQuery(String orderBy, String direction, String search) {
        this.orderBy = orderBy;
        this.direction = direction;
        this.search = search;
    }

    @Override
    public RealmQuery<Resource> execute(RealmQuery<Resource> query) {
        RealmQuery sortedQuery = query;

        // A null or empty search skips filtering, so every Resource is returned; otherwise a row
        // matches if any one field contains the text, for example "ann" matches a title "Annals".
        if (!TextUtils.isEmpty(search)) {
            sortedQuery = sortedQuery.contains("creator", search, Case.INSENSITIVE)
                    .or().contains("description", search , Case.INSENSITIVE)
                    .or().contains("formatVersionDescription", search , Case.INSENSITIVE)
                    .or().contains("title", search , Case.INSENSITIVE)
                    .or().contains("year", search , Case.INSENSITIVE)
                    .or().contains("isbn", search , Case.INSENSITIVE)
                    .or().contains("subtitle", search , Case.INSENSITIVE)
                    .or().contains("publisher", search , Case.INSENSITIVE);
        }
        // The primary key is always order, descending; orderBy only breaks ties, and it sorts
        // ascending only when direction is exactly "ASC", so any other value gives descending.
        sortedQuery = sortedQuery.sort(new String[]{"order", orderBy}, new Sort[]{Sort.DESCENDING, direction.equals("ASC") ? Sort.ASCENDING : Sort.DESCENDING});

        return sortedQuery;
    }
}
