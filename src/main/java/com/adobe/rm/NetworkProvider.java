/*
 * Static network helpers: open makes plain HTTP calls through one shared OkHttp client, while
 * getFile and close manage a single Android DownloadManager download per resource. All state is
 * process-wide, init must run before any call, and setResourceId picks which resource getFile and
 * close act on. getFile never waits for a download; it starts one when needed and throws
 * DownloadNotReady until the download has finished, so a file is obtained over repeated calls.
 */
package com.adobe.rm;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.miratia.app.VisibleReaderApp;
import com.miratia.app.fulfillment.DownloadManagerHelper;
import com.miratia.app.fulfillment.NoStorageAvailableException;
import com.miratia.app.models.Resource;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.app.models.queries.BookWithIdQuery;
import com.miratia.app.utils.StorageUtil2;
import com.miratia.fulfillment.DownloadManagerFailed;
import com.miratia.fulfillment.DownloadNotReady;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

public class NetworkProvider {

    /**
     * One shared client reuses connections across open calls.
     */
    private static OkHttpClient client;

    private static Context context;

    private static DownloadManager downloadManager;

    /**
     * Chooses the resource whose stored download id getFile and close use; it must be set before
     * either is called, because the repository lookup uses it.
     */
    private static String resourceId;

    private static ResourceIndexRepository resourceIndexRepository;

    public static void setResourceId(String resourceId) {
        NetworkProvider.resourceId = resourceId;
    }

    public static void init(Context context) {
        resourceIndexRepository = VisibleReaderApp.getInstance().getResourceIndexRepository();
        NetworkProvider.context = context;
        client = new OkHttpClient();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Blocks on the repository lookup. A finished download yields its local URI string, a failed
     * one throws DownloadManagerFailed with the reason code, and every other case ends in
     * DownloadNotReady.
     */
    public static String getFile(String url) {
        Timber.d("GET %s", url);
        Resource resource = resourceIndexRepository.get(new BookWithIdQuery(resourceId)).blockingGet();
        Long downloadId = resource.getDownloadId();
        if (downloadId != null) {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            // try-with-resources closes the cursor on every path, including the throws below.
            try (Cursor cursor = downloadManager.query(query)) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        switch (status) {
                            // Downloads still in progress fall through to the DownloadNotReady at
                            // the end.
                            case DownloadManager.STATUS_PAUSED:
                            case DownloadManager.STATUS_PENDING:
                            case DownloadManager.STATUS_RUNNING:
                                break;
                            case DownloadManager.STATUS_SUCCESSFUL:
                                String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                Uri parse = Uri.parse(uriString);
                                File file = new File(parse.getPath());
                                // Throws NoStorageAvailableException when hasEnoughStorage rejects
                                // the downloaded file's size.
                                if (!StorageUtil2.hasEnoughStorage(file.length())) {
                                    throw new NoStorageAvailableException();
                                }
                                // check that the file downloaded is still there
                                if (!file.exists()) {
                                    throw new DownloadNotReady();
                                }
                                // Returns the URI string itself, not the parsed path.
                                return cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            case DownloadManager.STATUS_FAILED:
                                throw new DownloadManagerFailed(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
                        }
                    }
                }
            }
        } else {
            // No download exists yet, so one is queued under the resource title and its id saved,
            // blocking until it is stored, which sends the next call to the query branch above.
            Uri uri = Uri.parse(url);
            downloadId = DownloadManagerHelper.request(context, downloadManager, uri, resource.getTitle());
            resourceIndexRepository.setDownloadId(resourceId, downloadId, true).blockingAwait();
        }
        // Also reached when the cursor has no row for the stored id.
        throw new DownloadNotReady();
    }

    /**
     * Cancels and removes the current resource's download if one was started; the uri argument
     * does not change which download is removed.
     */
    public static void close(String uri) {
        Resource resource = resourceIndexRepository.get(new BookWithIdQuery(resourceId)).blockingGet();
        Long downloadId = resource.getDownloadId();
        if (downloadId != null) {
            downloadManager.remove(downloadId);
        }
    }

    /**
     * Blocks until the response arrives. GET sends no body, while any other method sends body with
     * mimeType as its content type. The body bytes are returned whatever the HTTP status, and
     * connection failures surface as IOException.
     */
    public static byte[] open(String operation, String url, String mimeType, byte[] body) throws IOException {
        Timber.d("%s %s", operation, url);
        if (operation.equalsIgnoreCase("get")) {
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            return response.body().bytes();
        } else {
            Request request = new Request.Builder().url(url)
                    .method(operation, RequestBody.create(body, MediaType.parse(mimeType)))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().bytes();
        }
    }
}
