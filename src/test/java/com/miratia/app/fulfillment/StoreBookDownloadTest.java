package com.miratia.app.fulfillment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adobe.rm.DevicePaths;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.miratia.app.AppHost;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.MiratiaResource;
import com.miratia.app.models.MiratiaResourceRepository;
import com.miratia.app.models.PageMapping;
import com.miratia.app.models.Resource;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.app.models.queries.BookWithIdQuery;
import com.miratia.app.models.queries.MiratiaResourceWithIdQuery;

import io.realm.Realm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A signed-in reader's store books, downloaded through the app's repositories and the
 * WorkManager chain against the backend stand-in, with WorkManager running the work at once.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreBookDownloadTest {

    private ReaderApp app;
    private ResourceIndexRepository repository;

    @Before
    public void setUp() throws Exception {
        app = AppHost.signedIn("reader@example.com", "reading");
        repository = app.getResourceIndexRepository();
        new MiratiaResourceRepository().add(app.getNetworkComponent().getBooksAPI().get().blockingGet().books).blockingAwait();
    }

    /**
     * The chain stores the page map and the ACSM, then fulfilment is refused (no
     * activated device) and the book shows that error; a retry runs the chain again.
     */
    @Test
    public void downloadRunsPageMapAcsmAndFulfilmentThenStopsAtTheActivationCheck() throws Exception {
        Resource book = resourceOf("1001");
        for (int attempt = 0; attempt < 2; attempt++) {
            repository.queueDownload(book.getId()).blockingAwait();
            repository.fulfill(book).blockingAwait();
            book = await(book.getId(), "error");
            assertEquals("Fulfilment refused: this device is not activated", book.getError());
            try (Realm realm = Realm.getDefaultInstance()) {
                assertEquals(5, realm.where(PageMapping.class).equalTo("miratiaResource.id", "1001").findAll().size());
            }
            File acsm = new File(DevicePaths.getACSMDirectoryPath(), book.getId() + ".acsm");
            assertTrue(new String(Files.readAllBytes(acsm.toPath()), StandardCharsets.UTF_8).contains("<fulfillmentToken"));
        }
    }

    /** The start-up scan puts a queued book whose download DownloadManager lost back to pending. */
    @Test
    public void scanOfDownloadsResetsABookWhoseDownloadIsGone() {
        Resource book = resourceOf("1002");
        repository.queueDownload(book.getId()).andThen(repository.setDownloadId(book.getId(), 4242, true)).blockingAwait();
        app.initializeRMSDK();
        shadowOf(AdobeSchedulers.getAdobeLooper()).idle();
        book = repository.get(new BookWithIdQuery(book.getId())).blockingGet();
        assertEquals("pending", book.getDownloadStatus());
        assertEquals(null, book.getDownloadId());
    }

    /** The scan runs as well when a download worker set the SDK up first, as after a restart by WorkManager. */
    @Test
    public void scanOfDownloadsRunsWhenAWorkerSetTheSdkUpFirst() {
        Resource book = resourceOf("1002");
        repository.queueDownload(book.getId()).andThen(repository.setDownloadId(book.getId(), 4242, true)).blockingAwait();
        app.getAdobeRM();
        app.initializeRMSDK();
        shadowOf(AdobeSchedulers.getAdobeLooper()).idle();
        assertEquals("pending", repository.get(new BookWithIdQuery(book.getId())).blockingGet().getDownloadStatus());
    }

    private Resource resourceOf(String miratiaId) {
        MiratiaResource miratiaResource = new MiratiaResourceRepository().get(new MiratiaResourceWithIdQuery(miratiaId)).blockingGet();
        return repository.get(new BookWithIdQuery(miratiaResource.getResource().getId())).blockingGet();
    }

    /** The workers answer on the network and SDK threads; waits for the book to reach a status. */
    private Resource await(String id, String status) throws InterruptedException {
        Resource book = null;
        for (int i = 0; i < 500 && (book == null || !status.equals(book.getDownloadStatus())); i++) {
            Thread.sleep(10);
            shadowOf(AdobeSchedulers.getAdobeLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
            book = repository.get(new BookWithIdQuery(id)).blockingGet();
        }
        assertEquals(book.getError(), status, book.getDownloadStatus());
        return book;
    }
}
