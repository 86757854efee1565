/*
 * The input "resource.id" is the local Resource id: it names the saved file and is the id that
 * errors and the output report. The input "id" is the store's id, sent in the ACSM request. The
 * request writes the file, and only after it completes is the success result built. Any error is
 * stored on the Resource and ends the work as failed, not retried.
 */
package com.miratia.app.fulfillment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.adobe.rm.DevicePaths;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.network.requests.ACSMRequest;

import io.reactivex.Single;

import java.io.File;

/**
 * Second step of a store book's download: fetches the book's ACSM file into the ACSM directory as
 * <Resource id>.acsm. Its output ("id" = Resource id, "file" = ACSM path) is FulfillmentWorker's
 * input.
 */
public class MiratiaACSMRetrieverWorker extends RxWorker {

    private final NetworkComponent2 networkComponent;
    private final ResourceIndexRepository resourceIndexRepository;

    public MiratiaACSMRetrieverWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        networkComponent = ReaderApp.get(context).getNetworkComponent();
        resourceIndexRepository = ReaderApp.get(context).getResourceIndexRepository();
    }

    @NonNull
    @Override
    public Single<Result> createWork() {
        final String resourceId = getInputData().getString("resource.id");
        final String miratiaResourceId = getInputData().getString("id");
        // For example, resource "42" is saved as 42.acsm in the ACSM directory.
        final File acsmFile = new File(DevicePaths.getACSMDirectoryPath(), resourceId + ".acsm");

        // andThen subscribes to the result only after getACSM completes. The error is written with
        // blockingAwait before the failure result is returned.
        return networkComponent.getBooksAPI()
                .getACSM(new ACSMRequest(miratiaResourceId, acsmFile.getParentFile(), acsmFile.getName()))
                .andThen(Single.fromCallable(() -> Result.success(new Data.Builder()
                        .putString("id", resourceId)
                        .putString("file", acsmFile.getAbsolutePath())
                        .build())))
                .doOnError(throwable -> resourceIndexRepository.setError(resourceId, throwable.getMessage()).blockingAwait())
                .onErrorReturn(throwable -> Result.failure());
    }
}
