/*
 * Background job that fetches the user's books from the network, hands them to
 * MiratiaResourceRepository.add and then broadcasts SYNC_BOOKS_FINISHED. sync enqueues it as
 * unique work that runs only with a network connection, and createWork chains fetch, store and
 * broadcast so each step starts after the previous one completes.
 */
package com.miratia.app.models;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.RxWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.miratia.app.ReaderApp;
import com.miratia.app.network.NetworkComponent2;

import io.reactivex.Completable;
import io.reactivex.Single;

public class MiratiaSyncBooksWorker extends RxWorker {

    public static final String SYNC_BOOKS_FINISHED = "SYNC_BOOKS_FINISHED";
    private final NetworkComponent2 networkComponent;
    private final MiratiaResourceRepository miratiaResourceRepository;
    private static final String BOOKS_WORKER = "BOOKS_WORKER";


    public MiratiaSyncBooksWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        networkComponent = ReaderApp.get(getApplicationContext()).getNetworkComponent();
        miratiaResourceRepository = new MiratiaResourceRepository();
    }

    public static void sync(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MiratiaSyncBooksWorker.class)
                .setConstraints(constraints)
                .addTag(BOOKS_WORKER)
                .build();
        // KEEP leaves an already queued or running sync in place and drops this request, so
        // repeated calls don't stack syncs.
        WorkManager
                .getInstance(context)
                .enqueueUniqueWork(BOOKS_WORKER, ExistingWorkPolicy.KEEP, request);
    }

    /**
     * Any error in fetching, storing or broadcasting becomes Result.retry(), so WorkManager
     * reschedules the job instead of failing it; the broadcast goes out only after add completes.
     */
    @NonNull
    @Override
    public Single<Result> createWork() {
        return retrieveBooks(miratiaResourceRepository)
                .andThen(Completable.fromAction(()-> {
                    Intent intent = new Intent(SYNC_BOOKS_FINISHED);
                    getApplicationContext().sendBroadcast(intent);
                }))
                .andThen(Single.just(Result.success()))
                .onErrorReturn(throwable -> Result.retry());
    }

    private Completable retrieveBooks(MiratiaResourceRepository repository) {
        return networkComponent
                .getBooksAPI()
                .get()
                .flatMapCompletable(userBooksResponse -> repository.add(userBooksResponse.books));
    }
}
