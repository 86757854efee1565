package com.miratia.app.fulfillment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.adobe.rm.DevicePaths;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.miratia.app.AppHost;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.Resource;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.app.models.SideloadedResource;
import com.miratia.app.models.SideloadedResourceRepository;
import com.miratia.app.models.queries.BookWithIdQuery;
import com.miratia.server.BackendServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Books the user adds from outside the store, run by the app's repositories and
 * workers as ReaderApp registers them, with WorkManager running the work at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SideloadedBooksTest {

    /**
     * Set up anew for each test by setUp.
     */
    private ReaderApp app;
    private ResourceIndexRepository repository;
    private SideloadedResourceRepository sideloaded;
    /**
     * Shadow of the app's DownloadManager; its requests are the downloads the app enqueued, and
     * the test sets their status and sizes.
     */
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        repository = app.getResourceIndexRepository();
        // A second repository over the same app, used here only to add books.
        sideloaded = new SideloadedResourceRepository(app);
        downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // As the app's start (MainActivity, LoginActivity): the SDK and the download observer.
        app.initializeRMSDK();
    }

    /** A local EPUB (file://) and PDF (content://) become downloaded books with their metadata. */
    @Test
    public void localEpubAndPdfAreImportedWithTheirMetadata() throws Exception {
        // A valid EPUB in the cache dir carrying this title and creator.
        File epub = epub("The Tale", "Ann Author");
        Resource book = add(Uri.fromFile(epub), "LOCAL");
        assertEquals(book.getError(), "downloaded", book.getDownloadStatus());
        assertEquals("The Tale", book.getTitle());
        assertEquals("Ann Author", book.getCreator());
        assertEquals("epub", book.getFormat());
        // The imported copy is kept in the external files dir as <id>.epub.
        assertEquals(new File(app.getExternalFilesDir(null), book.getId() + ".epub").getPath(), book.getFile());
        assertTrue(new File(book.getFile() + ".png").isFile());

        Uri content = Uri.parse("content://com.example.files/report");
        byte[] pdf = pdf("Annual Report", "Bea Writer");
        // The content URI is served from memory; the supplier gives a new stream each time the
        // resolver opens it.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(content, () -> new ByteArrayInputStream(pdf));
        book = add(content, "LOCAL");
        assertEquals(book.getError(), "downloaded", book.getDownloadStatus());
        assertEquals("Annual Report", book.getTitle());
        assertEquals("Bea Writer", book.getCreator());
        assertEquals("pdf", book.getFormat());
        assertTrue(book.getFile().endsWith(book.getId() + ".pdf"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // After a successful import, the last broadcast is the fulfilment-complete action.
        assertEquals(DownloadManagerHelper.ACTION_FULFILLMENT_COMPLETE, sent.get(sent.size() - 1).getAction());

        // An EPUB the SDK can't open is no book: an error, and the link is reported invalid.
        File broken = new File(app.getCacheDir(), "broken.epub");
        // Only the mimetype entry: typed as EPUB, but with no container or package the SDK cannot
        // open it.
        epubZip(broken).close();
        book = add(Uri.fromFile(broken), "LOCAL");
        assertEquals("error", book.getDownloadStatus());
        sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is now the invalid-link action, not fulfilment complete.
        assertEquals(DownloadManagerHelper.INVALID_LINK_ERROR, sent.get(sent.size() - 1).getAction());
    }

    /** A web link to a PDF is fetched by DownloadManager, then becomes a downloaded book. */
    @Test
    public void webLinkIsDownloadedThenBecomesABook() throws Exception {
        // An EXTERNAL link is handed to DownloadManager, so the book comes back queued with a
        // download id.
        Resource book = add(Uri.parse(BackendServer.start().url() + "graphapi/content/file-sample-pdf"), "EXTERNAL");
        assertEquals("queued", book.getDownloadStatus());

        // As the system's download service: fetch the link into the asked destination.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(book.getDownloadId()));
        // The parent directories may not exist yet, so they are made before the file is copied in.
        File destination = new File(request.getDestination().getPath());
        destination.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, destination.toPath());
        }
        // Marking the download successful starts the import from the fetched file.
        book = changed(book, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(book.getError(), "downloaded", book.getDownloadStatus());
        assertEquals(new File(app.getExternalFilesDir(null), book.getId() + ".pdf").getPath(), book.getFile());
        assertEquals("pdf", book.getFormat());
        // After the import the fetched file is gone from its destination and the request is
        // removed.
        assertFalse(destination.exists());
        assertEquals(0, downloads.getRequestCount());
    }

    /**
     * The app's DownloadManager observer follows a download: it stores the progress while it
     * runs, queues it again when paused, and when it fails shows the error and drops it.
     */
    @Test
    public void downloadObserverFollowsADownloadThroughItsStates() throws Exception {
        Resource book = add(Uri.parse(BackendServer.start().url() + "files/book.epub"), "EXTERNAL");
        // 512 of 2048 bytes gives progress 512 / 2048 = 0.25 while running.
        shadowOf(downloads.getRequest(book.getDownloadId())).setBytesSoFar(512);
        shadowOf(downloads.getRequest(book.getDownloadId())).setTotalSize(2048);
        Resource running = changed(book, DownloadManager.STATUS_RUNNING);
        assertEquals("downloading", running.getDownloadStatus());
        assertEquals(0.25f, running.getProgress(), 0);

        // Paused puts the book back to queued with progress reset to 0.
        Resource paused = changed(book, DownloadManager.STATUS_PAUSED);
        assertEquals("queued", paused.getDownloadStatus());
        assertEquals(0f, paused.getProgress(), 0);

        Resource failed = changed(book, DownloadManager.STATUS_FAILED);
        assertEquals("error", failed.getDownloadStatus());
        assertEquals("Download error", failed.getError());
        // Failure also removes the request, so none are left.
        assertEquals(0, downloads.getRequestCount());

        // A link that serves a page is no book: the error is stored, and later downloads are followed.
        Resource page = add(Uri.parse(BackendServer.start().url() + "files/page"), "EXTERNAL");
        File file = new File(shadowOf(downloads.getRequest(page.getDownloadId())).getDestination().getPath());
        file.getParentFile().mkdirs();
        // An HTML body as the download: the type check rejects it after success is reported.
        Files.write(file.toPath(), "<html><body><p>Welcome</p></body></html>".getBytes(StandardCharsets.UTF_8));
        assertEquals("File type not supported", changed(page, DownloadManager.STATUS_SUCCESSFUL).getError());
        // A link added after the failures is still followed by the observer.
        Resource next = add(Uri.parse(BackendServer.start().url() + "files/next.epub"), "EXTERNAL");
        // Its size is not known yet (-1): it runs at 0.
        shadowOf(downloads.getRequest(next.getDownloadId())).setBytesSoFar(512);
        // A total of -1 means unknown, and progress stays 0 rather than being computed from it.
        shadowOf(downloads.getRequest(next.getDownloadId())).setTotalSize(-1);
        running = changed(next, DownloadManager.STATUS_RUNNING);
        assertEquals("downloading", running.getDownloadStatus());
        assertEquals(0f, running.getProgress(), 0);
    }

    /**
     * An ACSM, imported or downloaded from a link, goes to SideloadFulfillmentWorker and is
     * refused there: the device is not activated.
     */
    @Test
    public void sideloadedAcsmEndsAtTheActivationCheck() throws Exception {
        // A minimal fulfilment token; the same bytes are imported as a file and served as a link's
        // download.
        byte[] token = ("<?xml version=\"1.0\"?>\n<fulfillmentToken fulfillmentType=\"buy\" xmlns=\"http://ns.adobe.com/adept\">"
                + "<resourceItemInfo><resource>urn:uuid:1</resource></resourceItemInfo></fulfillmentToken>\n").getBytes(StandardCharsets.UTF_8);
        File file = new File(app.getCacheDir(), "book.acsm");
        Files.write(file.toPath(), token);
        Resource imported = add(Uri.fromFile(file), "LOCAL");

        Resource linked = add(Uri.parse(BackendServer.start().url() + "files/token"), "EXTERNAL");
        file = new File(shadowOf(downloads.getRequest(linked.getDownloadId())).getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), token);
        // Success hands the downloaded token to the same fulfilment path as the local import.
        changed(linked, DownloadManager.STATUS_SUCCESSFUL);

        for (Resource book : new Resource[] {imported, linked}) {
            book = get(book);
            assertEquals("error", book.getDownloadStatus());
            assertEquals("Fulfilment refused: this device is not activated", book.getError());
            // Both tokens are kept in the SDK's ACSM directory under the book id, though
            // fulfilment is refused.
            assertTrue(new File(DevicePaths.getACSMDirectoryPath(), book.getId() + ".acsm").isFile());
        }
    }

    /** As DownloadManager: sets the download's status and tells the observers. */
    private Resource changed(Resource book, int status) {
        // Sets the status on the request and notifies the URI for that download id, which the
        // app's observer watches; settle then runs the observer's work before the book is read
        // back.
        shadowOf(downloads.getRequest(book.getDownloadId())).setStatus(status);
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + book.getDownloadId()), null);
        settle();
        return get(book);
    }

    /** Runs what the SDK thread and the main thread have been given, until both are idle. */
    private static void settle() {
        // Work on one looper can post to the other, so passes repeat until both are idle after the
        // same pass.
        ShadowLooper sdk = shadowOf(AdobeSchedulers.getAdobeLooper());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        do {
            sdk.idle();
            main.idle();
        } while (!sdk.isIdle() || !main.isIdle());
    }

    /**
     * Reads the book again from the repository, so checks see the stored state rather than an
     * older object.
     */
    private Resource get(Resource book) {
        return repository.get(new BookWithIdQuery(book.getId())).blockingGet();
    }

    /**
     * The location decides the path: LOCAL imports the file, EXTERNAL queues a download. fulfill
     * is awaited and settle run before the stored book is returned.
     */
    private Resource add(Uri uri, String location) {
        SideloadedResource added = sideloaded.add(uri, null, location).blockingGet();
        Resource resource = repository.get(new BookWithIdQuery(added.getId())).blockingGet();
        repository.fulfill(resource).blockingAwait();
        settle();
        return get(resource);
    }

    /**
     * The container points to OEBPS/content.opf, which holds the title, the creator and one
     * chapter listed in manifest and spine.
     */
    private File epub(String title, String creator) throws Exception {
        File file = new File(app.getCacheDir(), "book.epub");
        try (ZipOutputStream zip = epubZip(file)) {
            entry(zip, "META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" version=\"1.0\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            entry(zip, "OEBPS/content.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title>"
                    + "<dc:creator>" + creator + "</dc:creator></metadata>"
                    + "<manifest><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine><itemref idref=\"c1\"/></spine></package>");
            entry(zip, "OEBPS/c1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>Once.</p></body></html>");
        }
        return file;
    }

    /** As EPUB asks: the media type first and stored, where type detection looks for it. */
    private static ZipOutputStream epubZip(File file) throws Exception {
        // A STORED entry needs its size and CRC set before writing, so both are computed from the
        // bytes written.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        byte[] type = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
        ZipEntry mimetype = new ZipEntry("mimetype");
        mimetype.setMethod(ZipEntry.STORED);
        mimetype.setSize(type.length);
        CRC32 crc = new CRC32();
        crc.update(type);
        mimetype.setCrc(crc.getValue());
        zip.putNextEntry(mimetype);
        zip.write(type);
        zip.closeEntry();
        return zip;
    }

    /**
     * Adds one compressed entry holding the text as UTF-8.
     */
    private static void entry(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /**
     * A one-page PDF whose Info dictionary, linked from the trailer, carries the title and author
     * the import reads.
     */
    private static byte[] pdf(String title, String author) {
        return ("%PDF-1.4\n1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n"
                + "2 0 obj\n<< /Type /Pages /Kids [3 0 R] /Count 1 >>\nendobj\n"
                + "3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] >>\nendobj\n"
                + "4 0 obj\n<< /Title (" + title + ") /Author (" + author + ") >>\nendobj\n"
                + "trailer\n<< /Size 5 /Root 1 0 R /Info 4 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
    }
}
