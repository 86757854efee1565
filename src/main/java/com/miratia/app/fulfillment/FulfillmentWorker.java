/*
 * Runs as a WorkManager job that turns an ACSM file, given by the "file" input key, into a book
 * through AdobeFulfillment on the Adobe scheduler. On success it creates a thumbnail, marks the
 * Realm Resource with the "id" key as downloaded, broadcasts completion and returns output data
 * holding the id and the fulfilled file path. DownloadNotReady leaves the resource untouched,
 * while any other error is stored on the resource, with an extra no-storage broadcast for
 * NoStorageAvailableException. Every error ends as Result.failure.
 */
package com.miratia.app.fulfillment;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.adobe.reader.utils.Utils;
import com.adobe.rm.AdobeRM;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.Resource;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.fulfillment.AdobeFulfillment;
import com.miratia.fulfillment.DownloadNotReady;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.realm.Realm;

import java.io.File;

import timber.log.Timber;

public class FulfillmentWorker extends RxWorker {

    private final AdobeRM adobeRM;
    private final ResourceIndexRepository resourceIndexRepository;

    public FulfillmentWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        adobeRM = ReaderApp.get(context).getAdobeRM();
        resourceIndexRepository = ReaderApp.get(context).getResourceIndexRepository();
    }

    @NonNull
    @Override
    public Single<Result> createWork() {
        final String id = getInputData().getString("id");
        final String filePath = getInputData().getString("file");

        final File inputFile = new File(filePath);

        // The path emitted by fulfillACSMFile is the fulfilled book, not the ACSM input, and it is
        // what gets stored and returned.
        return new AdobeFulfillment(getApplicationContext(), adobeRM).fulfillACSMFile(id, inputFile)
                .subscribeOn(AdobeSchedulers.scheduler())
                .flatMap(filePath1 -> setDownloadComplete(id, filePath1)
                        .andThen(Single.fromCallable(() -> {
                            Data outputData = new Data.Builder()
                                    .putString("id", id)
                                    .putString("file", filePath1)
                                    .build();
                            return Result.success(outputData);
                        })))
                .doOnError(throwable -> {
                    if (throwable instanceof DownloadNotReady) {
                        //Download might not be finished yet
                    } else {
                        // blockingAwait holds the thread that reports the error until the error is
                        // saved, so it is stored before the worker's result is produced.
                        resourceIndexRepository.setError(id, throwable.getMessage()).blockingAwait();
                        if (throwable instanceof NoStorageAvailableException) {
                            DownloadManagerHelper.notifyNoSpaceAvailable(getApplicationContext());
                        }
                    }
                })
                .onErrorReturn(throwable -> Result.failure());
    }

    private static Completable createThumbnail(@NonNull String filePath) {
        return Completable.fromAction(() -> {
            Timber.d("Creating thumbnail");
            // The thumbnail is written beside the book as <path>.png, and its result code is only
            // logged, so a failed thumbnail does not stop the database update.
            int result = RMSDK_API.record_createThumbnail(filePath, Utils.getRecordType(filePath), filePath + ".png", 0, 0, 50.0);
            Timber.d("Creating thumbnail result %d", result);
        });
    }

    private Completable setDownloadComplete(@NonNull final String id, @NonNull final String filePath) {
        return createThumbnail(filePath)
                .observeOn(AndroidSchedulers.mainThread())
                .andThen(Completable.fromAction(() -> {
                    try (Realm realm = Realm.getDefaultInstance()) {
                        final Resource response = realm.where(Resource.class).equalTo("id", id).findFirst();
                        // When no Resource has this id, nothing is written and no completion
                        // broadcast is sent.
                        if (response != null) {
                            realm.beginTransaction();
                            response.setDownloadStatus("downloaded");
                            response.setQueuedDate(null);
                            response.setDownloadId(null);
                            response.setFile(filePath);
                            realm.commitTransaction();

                            // The broadcast comes after the commit, so receivers that read the
                            // Resource see the downloaded status and file path.
                            notifyFulfillmentComplete(response);
                        }
                    }
                }));
    }

    private void notifyFulfillmentComplete(@NonNull Resource resource) {
        Intent broadcast = new Intent(DownloadManagerHelper.ACTION_FULFILLMENT_COMPLETE);
        broadcast.putExtra("id", resource.getId());
        getApplicationContext().sendBroadcast(broadcast);
    }

    @Override
    public void onStopped() {
        Timber.d("WORKER ONSTOPPED");
        super.onStopped();
    }
}
