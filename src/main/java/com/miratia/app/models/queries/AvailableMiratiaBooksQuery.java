package com.miratia.app.models.queries;

import com.miratia.app.models.MiratiaResource;

import io.realm.RealmQuery;

public class AvailableMiratiaBooksQuery implements Query<MiratiaResource> {
    @Override
    public RealmQuery<MiratiaResource> execute(RealmQuery<MiratiaResource> query) {
        // No filter; every MiratiaResource in ascending id order, the default direction.
        return query.sort("id");
    }
}
