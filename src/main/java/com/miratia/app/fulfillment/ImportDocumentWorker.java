/*
 * Imports a document from a content URI given by the "uri" input key into the book named by "id".
 * It detects the type with Tika, checks that the reported size fits in storage, and copies the
 * data into the app's external files directory as <id> plus an extension. An ACSM copy is then
 * moved to the ACSM directory and fulfilled, while an EPUB or PDF gets its metadata through
 * SideloadFulfillmentWorker and a completion broadcast. Any error is stored on the book, followed
 * by broadcasts, and the work returns failure.
 */
package com.miratia.app.fulfillment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.adobe.reader.utils.Utils;
import com.adobe.rm.DevicePaths;
import com.adobe.rm.rmsdk.Types;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.app.models.queries.BookWithIdQuery;
import com.miratia.app.utils.StorageUtil2;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.tika.Tika;

public class ImportDocumentWorker extends RxWorker {

    private final ResourceIndexRepository resourceIndexRepository;

    private final Tika tika;

    public ImportDocumentWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        resourceIndexRepository = ReaderApp.get(context).getResourceIndexRepository();
        tika = new Tika();
    }

    @NonNull
    @Override
    public Single<Result> createWork() {
        final Uri uri = Uri.parse(getInputData().getString("uri"));
        final String id = getInputData().getString("id");

        return Single
                .fromCallable(() -> {
                    final String mimetype;
                    // Tika consumes the stream it reads, so the URI is opened here only for
                    // detection and opened again later for the copy.
                    try (InputStream mimeInputStream = getApplicationContext().getContentResolver().openInputStream(uri)) {
                        mimetype = tika.detect(mimeInputStream);
                    }

                    //Check space available
                    final String[] projection = {OpenableColumns.SIZE};
                    // The length stays 0 when the provider gives no row, and the storage check
                    // then runs with 0.
                    long length = 0;
                    try (Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            length = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                        }
                    }

                    final boolean hasEnoughStorage = StorageUtil2.hasEnoughStorage(length);
                    if (!hasEnoughStorage) {
                        throw new NoStorageAvailableException();
                    }

                    final String extension;
                    switch (mimetype) {
                        case "epub":
                        case "application/epub+zip":
                            extension = ".epub";
                            break;
                        case "pdf":
                        case "application/pdf":
                            extension = ".pdf";
                            break;
                        case "acsm":
                        case "application/vnd.adobe.adept+xml":
                        case "application/vnd.adobe.adept":
                        case "text/plain":
                            extension = ".acsm";
                            break;
                        default:
                            // The exception reaches doOnError, which stores "File type not
                            // supported" on the book.
                            throw new IllegalStateException("File type not supported");
                    }

                    // The name depends only on id and type, so a later import of the same id and
                    // type overwrites this file, because FileOutputStream truncates it.
                    final File outputFile = new File(getApplicationContext().getExternalFilesDir(null), id + extension);

                    try (InputStream inputStream = getApplicationContext().getContentResolver().openInputStream(uri);
                         FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                        byte[] buffer = new byte[1024];
                        int c;
                        // Only the c bytes just read are written, since the last read can be
                        // short; a 2500-byte file is written as 1024, 1024 and then 452 bytes.
                        while ((c = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, c);
                        }
                    }
                    return outputFile;
                })
                .flatMapCompletable(file -> {
                    // The route is decided again by Utils.getRecordType from the copied file's
                    // path, not by the MIME string.
                    final Types.RECORD_TYPE recordType = Utils.getRecordType(file.getAbsolutePath());
                    final boolean isACSM = recordType == Types.RECORD_TYPE.ACSM;

                    if (isACSM) {
                        final File dstFile = new File(DevicePaths.getACSMDirectoryPath(), id + ".acsm");

                        // If the rename fails, the work fails and the copy stays in the
                        // files dir.
                        if (file.renameTo(dstFile)) {
                            // The book is looked up by id, its ACSM location is stored, and
                            // fulfillment starts only after that completes.
                            return resourceIndexRepository.get(new BookWithIdQuery(id))
                                    .flatMapCompletable(resource -> resourceIndexRepository
                                            .setLocationACSM(resource)
                                            .andThen(resourceIndexRepository.fulfill(resource)));
                        } else {
                            return Completable.error(new IllegalStateException("Could not move ACSM file"));
                        }
                    } else {
                        // Non-ACSM copies stay in the files directory and are finished by setting
                        // metadata, with the completion broadcast chained after it.
                        return SideloadFulfillmentWorker
                                .setMetadata(id, file.getAbsolutePath())
                                .andThen(notifyFulfillmentComplete(id));
                    }
                })
                .andThen(Single.fromCallable(Result::success))
                .doOnError(throwable -> {
                    // Every error sends INVALID_LINK_ERROR after it is stored, so a storage
                    // failure sends both NO_STORAGE_ERROR and INVALID_LINK_ERROR.
                    resourceIndexRepository.setError(getInputData().getString("id"), throwable.getMessage()).blockingAwait();
                    if (throwable instanceof NoStorageAvailableException) {
                        DownloadManagerHelper.notifyNoSpaceAvailable(getApplicationContext());
                    }
                    DownloadManagerHelper.notifyInvalidLink(getApplicationContext());
                })
                .onErrorReturn(throwable -> Result.failure());
    }

    private Completable notifyFulfillmentComplete(@NonNull String id) {
        // Wrapping the broadcast in fromAction delays it until subscription, so it follows
        // setMetadata instead of firing when the chain is built.
        return Completable.fromAction(() -> {
            Intent broadcast = new Intent(DownloadManagerHelper.ACTION_FULFILLMENT_COMPLETE);
            broadcast.putExtra("id", id);
            getApplicationContext().sendBroadcast(broadcast);
        });
    }
}
