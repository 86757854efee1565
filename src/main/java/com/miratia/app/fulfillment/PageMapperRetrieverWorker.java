package com.miratia.app.fulfillment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.miratia.app.ReaderApp;
import com.miratia.app.models.PageMapping;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.app.network.PageMappingFetcher;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.realm.Realm;

/**
 * First step of a store book's download: fetches the book's physical page map and stores it as
 * PageMapping rows.
 */
public class PageMapperRetrieverWorker extends RxWorker {

    private final PageMappingFetcher pageMappingFetcher;
    private final ResourceIndexRepository resourceIndexRepository;

    public PageMapperRetrieverWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        pageMappingFetcher = new PageMappingFetcher(ReaderApp.get(context).getNetworkComponent());
        resourceIndexRepository = ReaderApp.get(context).getResourceIndexRepository();
    }

    @NonNull
    @Override
    public Single<Result> createWork() {
        final String resourceId = getInputData().getString("resource.id");
        final String miratiaResourceId = getInputData().getString("id");

        // A retried download fetches the map again, so the rows of an earlier run go first.
        return Completable.fromAction(() -> {
                    try (Realm realm = Realm.getDefaultInstance()) {
                        realm.beginTransaction();
                        realm.where(PageMapping.class)
                                .equalTo("miratiaResource.id", miratiaResourceId)
                                .findAll()
                                .deleteAllFromRealm();
                        realm.commitTransaction();
                    }
                })
                .andThen(pageMappingFetcher.retrievePageMapping(miratiaResourceId))
                .andThen(Single.fromCallable(Result::success))
                // The error is stored on the Resource, so the book shows it and offers a retry;
                // the rest of the chain does not run.
                .doOnError(throwable -> resourceIndexRepository.setError(resourceId, throwable.getMessage()).blockingAwait())
                .onErrorReturn(throwable -> Result.failure());
    }
}
