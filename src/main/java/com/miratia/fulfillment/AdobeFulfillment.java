package com.miratia.fulfillment;

import android.content.Context;

import com.adobe.reader.contentInfo.ContentRecord;
import com.adobe.rm.AdobeRM;
import com.adobe.rm.NetworkProvider;
import com.adobe.rm.fulfillment.ACSMFulfiller;

import java.io.File;
import java.util.Set;

import io.reactivex.Single;

/**
 * Fulfils an ACSM file through ACSMFulfiller and emits the path of the book file that the
 * fulfilment added to the library.
 */
public class AdobeFulfillment {

    private final Context context;
    private final AdobeRM adobeRM;

    public AdobeFulfillment(Context context, AdobeRM adobeRM) {
        this.context = context;
        this.adobeRM = adobeRM;
    }

    /**
     * Errors of the download (DownloadNotReady, NoStorageAvailableException) and of the
     * fulfilment itself end the Single.
     */
    public Single<String> fulfillACSMFile(String resourceId, File acsmFile) {
        return Single.create(emitter -> {
            // NetworkProvider downloads the book for the resource set here.
            NetworkProvider.setResourceId(resourceId);
            final ContentRecord[] added = new ContentRecord[1];
            AdobeRM.RecordListener recordListener = new AdobeRM.RecordListener() {
                @Override
                public void onRecordsLoaded(Set<ContentRecord> records) {
                }

                @Override
                public void onRecordAdded(ContentRecord record) {
                    added[0] = record;
                }

                @Override
                public void onRecordRemoved(ContentRecord record) {
                }

                @Override
                public void onRecordChanged(ContentRecord record) {
                }
            };
            adobeRM.addRecordListener(recordListener);
            emitter.setCancellable(() -> adobeRM.removeRecordListener(recordListener));

            new ACSMFulfiller(adobeRM, (code, fulfillId) -> {
                if (added[0] == null) {
                    emitter.onError(new IllegalStateException("No book added by fulfillment " + fulfillId));
                } else {
                    emitter.onSuccess(added[0].contentFilePath());
                }
            }, emitter::onError).startFulfillment(context, acsmFile.getAbsolutePath());
        });
    }
}
