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
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.adobe.rm.rmsdk.Types;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.Resource;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.fulfillment.AdobeFulfillment;
import com.miratia.fulfillment.DownloadNotReady;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.realm.Realm;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * WorkManager job that fulfills a sideloaded ACSM file through Adobe RM, then reads the book's
 * metadata into its resource, marks it downloaded and broadcasts completion.
 */
public class SideloadFulfillmentWorker extends RxWorker {

    private final AdobeRM adobeRM;
    private final ResourceIndexRepository resourceIndexRepository;

    public SideloadFulfillmentWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        adobeRM = ReaderApp.get(context).getAdobeRM();
        resourceIndexRepository = ReaderApp.get(context).getResourceIndexRepository();
    }

    @NonNull
    @Override
    public Single<Result> createWork() {
        final String id = getInputData().getString("id");
        final File inputFile = new File(getInputData().getString("file"));

        return new AdobeFulfillment(getApplicationContext(), adobeRM).fulfillACSMFile(id, inputFile)
                .subscribeOn(AdobeSchedulers.scheduler())
                .flatMap(filePath -> setMetadata(id, filePath)
                        .andThen(Completable.fromAction(() -> {
                            Intent broadcast = new Intent(DownloadManagerHelper.ACTION_FULFILLMENT_COMPLETE);
                            broadcast.putExtra("id", id);
                            getApplicationContext().sendBroadcast(broadcast);
                        }))
                        .andThen(Single.fromCallable(() -> Result.success(new Data.Builder()
                                .putString("id", id)
                                .putString("file", filePath)
                                .build()))))
                .doOnError(throwable -> {
                    // A download still under way is fulfilled again once it finishes.
                    if (!(throwable instanceof DownloadNotReady)) {
                        resourceIndexRepository.setError(id, throwable.getMessage()).blockingAwait();
                        if (throwable instanceof NoStorageAvailableException) {
                            DownloadManagerHelper.notifyNoSpaceAvailable(getApplicationContext());
                        }
                    }
                })
                .onErrorReturn(throwable -> Result.failure());
    }

    /**
     * Reads the metadata of the EPUB or PDF at filePath through the SDK, makes its thumbnail
     * (filePath + ".png") and stores both on the resource, with the file set and status
     * "downloaded". A file the SDK cannot read ends in an error.
     */
    public static Completable setMetadata(String resourceId, String filePath) {
        return Completable.fromAction(() -> {
            final Types.RECORD_TYPE recordType = Utils.getRecordType(filePath);
            RMSDKWrapperCallbackParam metadataParam = new RMSDKWrapperCallbackParam();
            if (RMSDK_API.record_getMetadataMap(filePath, recordType, metadataParam) != Types.RET_CODE.SUCCESS.ordinal()) {
                throw new IllegalStateException("Unable to read the book " + new File(filePath).getName());
            }
            @SuppressWarnings("unchecked")
            Map<String, String> metadata = (Map<String, String>) metadataParam.objectVal;
            RMSDK_API.record_createThumbnail(filePath, recordType, filePath + ".png", 0, 0, 50.0);

            try (Realm realm = Realm.getDefaultInstance()) {
                final Resource resource = realm.where(Resource.class).equalTo("id", resourceId).findFirst();
                if (resource != null) {
                    realm.beginTransaction();
                    // Values the book lacks keep what the resource had (e.g. the link's name).
                    if (metadata.get("dc:title") != null) resource.setTitle(metadata.get("dc:title"));
                    if (metadata.get("dc:creator") != null) resource.setCreator(metadata.get("dc:creator"));
                    if (metadata.get("dc:publisher") != null) resource.setPublisher(metadata.get("dc:publisher"));
                    if (metadata.get("dc:description") != null) resource.setDescription(metadata.get("dc:description"));
                    // The short name ("pdf", "epub") that SideloadedAnnotationRepository switches on.
                    resource.setFormat(recordType.name().toLowerCase(Locale.ROOT));
                    resource.setDownloadStatus("downloaded");
                    resource.setQueuedDate(null);
                    resource.setDownloadId(null);
                    resource.setFile(filePath);
                    realm.commitTransaction();
                }
            }
        });
    }
}
