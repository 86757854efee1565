/*
 * Queues downloads into a "fulfillment/" folder under the app's external files directory and turns
 * the rows that Android's DownloadManager reports into updates on ResourceIndexRepository.
 * checkDownload handles one download id, while checkAllDownloads reads every row, hands all their
 * ids to setActiveDownloadIds and then dispatches each row by status. Finished files are
 * identified by content with Tika. PDF and EPUB files are either fulfilled or moved out beside the
 * fulfillment folder, and ACSM files are moved to the ACSM directory and fulfilled. Progress,
 * pause and failure are written to the repository, and broadcasts report completion, a lack of
 * storage or an invalid link.
 */
package com.miratia.app.fulfillment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adobe.rm.DevicePaths;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.app.models.queries.BookWithDownloadIdQuery;
import com.miratia.app.utils.StorageUtil2;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.tika.Tika;

import timber.log.Timber;

public class DownloadManagerHelper {

    public static final String ACTION_FULFILLMENT_COMPLETE = "com.solvavia.miratia.fulfillment.ACTION_FULFILLMENT_COMPLETE";
    public static final String ACTION_FULFILLMENT_ERROR = "com.solvavia.miratia.fulfillment.ACTION_FULFILLMENT_ERROR";
    public static final String NO_STORAGE_ERROR = "com.solvavia.miratia.fulfillment.NO_STORAGE_ERROR";
    public static final String INVALID_LINK_ERROR = "INVALID_LINK_ERROR";

    private static final String FULFILLMENT_PATH = "fulfillment/";

    public static long request(@NonNull Context context, @NonNull DownloadManager downloadManager, @NonNull Uri uri, @NonNull String title) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults to true, so downloads stay off metered networks until the user clears the
        // preference; the flag is inverted into setAllowedOverMetered.
        final boolean forceWifi = sharedPreferences.getBoolean("pref_key_download_force_wifi", true);
        // The returned id is the key that checkDownload, getDownloadedFilePath and
        // BookWithDownloadIdQuery use later; the file is named after the URI's last path segment
        // inside the fulfillment folder.
        return downloadManager.enqueue(new DownloadManager.Request(uri)
                .setTitle(title)

                .setAllowedOverMetered(!forceWifi)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationInExternalFilesDir(context, null, FULFILLMENT_PATH + uri.getLastPathSegment()));
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static Completable checkDownload(@NonNull final Context context, @NonNull final DownloadManager manager, final long id, @NonNull ResourceIndexRepository resourceIndexRepository) {
        // The cursor is closed in the finally block before any returned Completable runs, which
        // works because DownloadUpdate copies the row's values out first.
        Cursor cursor = null;
        try {
            cursor = manager.query(new DownloadManager.Query().setFilterById(id));
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final DownloadUpdate update = new DownloadUpdate(cursor);
                    switch (update.status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            return handleDownloadComplete(context, manager, resourceIndexRepository, update.id);
                        // STATUS_PENDING is not listed here, so a pending download falls to the
                        // default branch and completes with no change, whereas checkAllDownloads
                        // treats pending as paused.
                        case DownloadManager.STATUS_RUNNING:
                            return handleDownloadProgress(resourceIndexRepository, update.id, update.progress, update.total);
                        case DownloadManager.STATUS_PAUSED:
                            return handleDownloadPaused(context, resourceIndexRepository, update.id);
                        case DownloadManager.STATUS_FAILED:
                            return handleDownloadError(manager, resourceIndexRepository, update.id, update.reason);
                        default:
                            return Completable.complete();
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached when the query gives a null cursor or no row for this id, for example after the
        // download was removed.
        return Completable.complete();
    }

    @NonNull
    private static Completable handleDownloadPaused(Context context, ResourceIndexRepository resourceIndexRepository, long id) {
        // Marks the download paused first, then looks up the book by download id and broadcasts
        // NO_STORAGE_ERROR when its known size does not fit in free storage.
        return resourceIndexRepository
                .pauseDownload(id)
                .andThen(resourceIndexRepository
                        .get(new BookWithDownloadIdQuery(id))
                        .flatMapCompletable(resource -> Completable.fromAction(() -> {
                            // A book with no recorded size skips the storage check, so no
                            // broadcast is sent for it.
                            if (resource.getFileSizeBytes() != null && !StorageUtil2.hasEnoughStorage(resource.getFileSizeBytes().intValue())) {
                                notifyNoSpaceAvailable(context);
                            }
                        })));
    }

    /**
     * Sends an intent with this action and no extras, so any receiver registered for it learns
     * only that storage ran out.
     */
    public static void notifyNoSpaceAvailable(Context context) {
        Intent errorIntent = new Intent(NO_STORAGE_ERROR);
        context.sendBroadcast(errorIntent);
    }

    public static void notifyInvalidLink(Context context) {
        Intent errorIntent = new Intent(INVALID_LINK_ERROR);
        context.sendBroadcast(errorIntent);
    }

    /**
     * The query runs only when the Completable is subscribed, because fromCallable defers it, and
     * it reads every download row regardless of status.
     */
    public static Completable checkAllDownloads(@NonNull final Context context, @NonNull final DownloadManager manager, @NonNull final ResourceIndexRepository resourceIndexRepository) {
        return Observable.fromCallable(() -> {
            final List<DownloadUpdate> updates = new ArrayList<>();
            @SuppressWarnings("TryFinallyCanBeTryWithResources") Cursor cursor = null;
            try {
                cursor = manager.query(new DownloadManager.Query());
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // A do-while loop is used because moveToFirst has already placed the
                        // cursor on the first row, which must be read before moveToNext.
                        do {
                            updates.add(new DownloadUpdate(cursor));
                        } while (cursor.moveToNext());
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return updates;
        }).flatMapCompletable(updates -> cancelMissingJobs(updates, resourceIndexRepository)
                .andThen(Observable.fromIterable(updates).flatMapCompletable(update -> {
                    switch (update.status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            return handleDownloadComplete(context, manager, resourceIndexRepository, update.id);
                        case DownloadManager.STATUS_RUNNING:
                            return handleDownloadProgress(resourceIndexRepository, update.id, update.progress, update.total);
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_PAUSED:
                            return handleDownloadPaused(context, resourceIndexRepository, update.id);
                        case DownloadManager.STATUS_FAILED:
                            return handleDownloadError(manager, resourceIndexRepository, update.id, update.reason);
                        default:
                            return Completable.complete();
                    }
                })));
    }

    @SuppressWarnings("all")
    private static Completable cancelMissingJobs(@NonNull List<DownloadUpdate> updates, @NonNull ResourceIndexRepository resourceIndexRepository) {
        // Copies the id of every row DownloadManager still holds into an array, in cursor order;
        // with no rows the array is empty.
        Long[] ids = new Long[updates.size()];
        for (int i = 0; i < updates.size(); i++) {
            ids[i] = updates.get(i).id;
        }
        return resourceIndexRepository.setActiveDownloadIds(ids);
    }

    @SuppressWarnings("all")
    @Nullable
    public static String getDownloadedFilePath(@NonNull DownloadManager manager, long id) {
        // Try-with-resources closes the cursor on both the found and the not-found path; null is
        // returned when there is no row for the id.
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor != null && cursor.moveToFirst()) {
                final String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                // The local URI column holds a file URI, and getPath keeps only its path part.
                return Uri.parse(uriString).getPath();
            }
        }
        return null;
    }

    @NonNull
    private static String getMimetype(@NonNull String path) throws IOException {
        // Tika detects the type from the file's content and name and returns a media type string
        // such as "application/pdf"; a new detector is made on each call.
        Tika tika = new Tika();
        return tika.detect(new File(path));
    }

    @SuppressWarnings("all")
    private static Completable handleDownloadComplete(@NonNull Context context, @NonNull final DownloadManager manager, @NonNull final ResourceIndexRepository resourceIndexRepository, long id) {
        // Two switches on the detected type are used: the first picks the file extension and
        // rejects unsupported types, and the second chooses how the file is routed.
        return resourceIndexRepository
                .get(new BookWithDownloadIdQuery(id))
                .flatMapCompletable(resource -> {
                    final String filePath = getDownloadedFilePath(manager, id);
                    final String mimetype = getMimetype(filePath);

                    final String extension;
                    switch (mimetype) {
                        case "epub":
                        case "application/epub+zip":
                            extension = ".epub";
                            break;
                        case "acsm":
                        case "application/vnd.adobe.adept+xml":
                        case "application/vnd.adobe.adept":
                        case "text/plain":
                            extension = ".acsm";
                            break;
                        case "pdf":
                        case "application/pdf":
                            extension = ".pdf";
                            break;
                        default:
                            // Stored on the row as a failed download is, so the observer goes on.
                            return resourceIndexRepository
                                    .setDownloadError(id, "File type not supported")
                                    .concatWith(Completable.fromAction(() -> manager.remove(id)));
                    }
                    Timber.d("Download complete: %s", mimetype);

                    switch (mimetype) {
                        case "epub":
                        case "application/epub+zip":
                        case "pdf":
                        case "application/pdf":
                            // Each branch in this case returns, so control never falls into the
                            // ACSM case.
                            if (resource.isNeedsFulfillment()) {
                                Timber.d("Fulfilling doc");
                                return resourceIndexRepository.fulfill(resource);
                            } else {
                                final File srcFile = new File(filePath);
                                // Going up two parents leaves the fulfillment folder, so for
                                // example .../files/fulfillment/book.epub becomes
                                // .../files/<resource id>.epub.
                                final File dstFile = new File(srcFile.getParentFile().getParentFile(), resource.getId() + extension);

                                // The rename happens before manager.remove, because
                                // DownloadManager deletes a completed download's file on removal,
                                // and moving the file first keeps it safe. If the rename fails,
                                // the download entry stays and nothing changes.
                                if (srcFile.renameTo(dstFile)) {
                                    manager.remove(id);
                                    // The completion broadcast is chained after getMetadata, so
                                    // receivers get the resource id only once the metadata step
                                    // has finished.
                                    return resourceIndexRepository.getMetadata(dstFile.getAbsolutePath(), resource).andThen(Completable.fromAction(() -> {
                                        Intent broadcast = new Intent(ACTION_FULFILLMENT_COMPLETE);
                                        broadcast.putExtra("id", resource.getId());
                                        context.sendBroadcast(broadcast);
                                    }));
                                } else {
                                    return Completable.complete();
                                }
                            }
                        case "acsm":
                        case "application/vnd.adobe.adept+xml":
                        case "application/vnd.adobe.adept":
                        case "application/octet-stream":
                        case "text/plain":
                            final File srcFile = new File(filePath);
                            // ACSM files are renamed to <resource id>.acsm in the ACSM directory,
                            // so the name depends only on the resource.
                            final File dstFile = new File(DevicePaths.getACSMDirectoryPath(), resource.getId() + ".acsm");

                            if (srcFile.renameTo(dstFile)) {
                                Timber.d("Fulfilling acsm");
                                // The order matters: the repository learns the ACSM location
                                // first, then the DownloadManager entry is removed once the file
                                // is already moved, and fulfillment starts last.
                                return resourceIndexRepository
                                        .setLocationACSM(resource)
                                        .andThen(Completable.fromAction(() -> manager.remove(id)))
                                        .andThen(resourceIndexRepository.fulfill(resource));
                            } else {
                                return Completable.complete();
                            }

                        default:
                            return Completable.complete();
                    }
                });
    }

    @NonNull
    private static Completable handleDownloadProgress(@NonNull ResourceIndexRepository resourceIndexRepository, long id, long progress, long total) {
        // Gives a fraction of 0 to 1; for example, 512 of 2048 bytes gives 0.25. DownloadManager
        // reports total as -1 until the size is known, so the progress stays 0 until then.
        return resourceIndexRepository.setDownloadProgress(id, total > 0 ? (float) progress / (float) total : 0f);
    }

    @NonNull
    private static Completable handleDownloadError(@NonNull final DownloadManager manager, @NonNull ResourceIndexRepository resourceIndexRepository, long id, int reason) {
        Timber.d("Download error: %d", reason);
        return resourceIndexRepository
                .setDownloadError(id, "Download error")
                .concatWith(Completable.fromAction(() -> manager.remove(id)));
    }

    /**
     * Holds a copy of one cursor row, so its values stay usable after the cursor is closed and
     * while the Completables run later.
     */
    private static class DownloadUpdate {
        public long id;
        public int status;
        /**
         * Taken from COLUMN_REASON, which the handlers here only log for failed downloads.
         */
        public int reason;

        /**
         * Holds the bytes received so far, which are divided by total in handleDownloadProgress.
         */
        public long progress;
        public long total;

        public DownloadUpdate(Cursor cursor) {
            id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            progress = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        }
    }

}
