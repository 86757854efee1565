/*
 * Opens LibraryActivity directly with ACTION_VIEW links, after a sync has put the account's books
 * on the shelf. A link to an owned book first offers a download. Once that book is downloaded, a
 * second link offers to open it and starts NewReaderActivity with the book's id and the link's
 * page, and the reader stores the link's location. An unknown identifier shows an error message. A
 * web link creates a sideloaded resource that gets queued, after which completion and error
 * broadcasts show an open dialog or messages. latestMessage reads whichever dialog was shown last.
 */
package com.miratia.app.library;

import static com.miratia.app.library.LibraryActivityTest.book;
import static com.miratia.app.library.LibraryActivityTest.dialog;
import static com.miratia.app.library.LibraryActivityTest.text;
import static com.miratia.app.library.LibraryActivityTest.update;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.miratia.app.AppHost;
import com.miratia.app.DeepLinkingActivity;
import com.miratia.app.ReaderApp;
import com.miratia.app.fulfillment.DownloadManagerHelper;
import com.miratia.app.models.MetricsRepository;
import com.miratia.app.models.Resource;
import com.miratia.app.models.SideloadedResource;
import com.miratia.app.models.queries.AllBookQuery;
import com.miratia.app.reader.NewReaderActivity;

import io.realm.Realm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Links that reach the library (passed on by Splash), and the broadcasts about downloads
 * started from them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private ReaderApp app;
    private String scheme;

    @Before
    public void setUp() throws Exception {
        app = AppHost.signedIn("reader@example.com", "reading");
        new MetricsRepository(app).libraryOnBoardingDisplayed(true);
        app.getResourceIndexRepository().sync().blockingAwait();
        // The shelf has to hold the synced books before any link is opened, since the links name
        // those books.
        AppHost.await(() -> app.getResourceIndexRepository().exists(new AllBookQuery()).blockingGet());
        // The app's own link scheme, as the manifest declares it for DeepLinkingActivity.
        scheme = shadowOf(app.getPackageManager())
                .getIntentFiltersForActivity(new ComponentName(app, DeepLinkingActivity.class)).get(0).getDataScheme(0);
    }

    @Test
    public void aLinkToAnOwnedBookOffersToOpenItOrToDownloadItFirst() throws Exception {
        // Identifier 1001 is the book the test later reaches as The River Path; it is not
        // downloaded yet, so the download dialog shows.
        LibraryActivity library = open(scheme + "://book?identifier=1001&page=12");
        AlertDialog download = (AlertDialog) dialog(library, DownloadBookDialogFragment.class);
        assertEquals("This book must be downloaded before it can be opened.", text(download.findViewById(android.R.id.message)));

        File pdf = new File(app.getFilesDir(), "1001.pdf");
        // A minimal PDF with a page tree of three Page objects and Count 3. ISO-8859-1 keeps each
        // character to one byte.
        Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
                + "2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3>> endobj\n"
                + "3 0 obj <</Type /Page /Parent 2 0 R>> endobj\n4 0 obj <</Type /Page /Parent 2 0 R>> endobj\n"
                + "5 0 obj <</Type /Page /Parent 2 0 R>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        Resource river = update("The River Path", book -> {
            book.setDownloadStatus("downloaded");
            book.setFile(pdf.getPath());
        });
        // Once the link's dialog is dismissed, the book tapped on the shelf opens where it was left.
        download.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Opening from the shelf passes no page extra, unlike the link, and getNextStartedActivity
        // consumes that intent before the next link.
        library.onBookSelected(river);
        assertEquals(null, shadowOf(app).getNextStartedActivity().getStringExtra("page"));
        // The book is now downloaded, so this link shows the open dialog instead of the download
        // one; it also adds a location.
        library = open(scheme + "://book?identifier=1001&page=12&location=/6/6");
        AlertDialog open = (AlertDialog) dialog(library, OpenDownloadedBookDialogFragment.class);
        open.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reader is started asynchronously after the click, so the test waits for an intent
        // before consuming it.
        AppHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(NewReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(river.getId(), reader.getStringExtra("id"));
        assertEquals("12", reader.getStringExtra("page"));

        // The reader opens at the link's location (the third page), which it then stores.
        Robolectric.buildActivity(NewReaderActivity.class, reader).setup();
        // The stored location is written asynchronously once the reader has opened the book, so
        // the test polls the repository for it.
        AppHost.await(() -> "/6/6".equals(book(river.getId()).getLastLocation()));
    }

    @Test
    public void aLinkToABookNotOwnedShowsTheCodesError() throws Exception {
        // 4242 is not an identifier of any synced book, so the library shows the not-available
        // message.
        LibraryActivity library = open(scheme + "://book?identifier=4242");
        assertEquals("The requested book is not available on your account.", latestMessage());
    }

    @Test
    public void aWebLinkIsDownloadedAndOfferedForOpeningOnceDone() throws Exception {
        LibraryActivity library = open("https://books.example/tales.epub");
        AlertDialog download = (AlertDialog) dialog(library, DownloadBookDialogFragment.class);
        download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the download creates a SideloadedResource whose Resource reaches queued; both
        // must exist before the id can be read.
        AppHost.await(() -> sideloaded() != null && "queued".equals(book(sideloaded().getId()).getDownloadStatus()));

        String id = sideloaded().getId();
        try (Realm realm = Realm.getDefaultInstance()) {
            // Sets the status inside a write transaction in Realm, so the completion broadcast
            // finds a downloaded book.
            realm.beginTransaction();
            realm.where(Resource.class).equalTo("id", id).findFirst().setDownloadStatus("downloaded");
            realm.commitTransaction();
        }
        app.sendBroadcast(new Intent(DownloadManagerHelper.ACTION_FULFILLMENT_COMPLETE).putExtra("id", id));
        // dialog() waits for the open fragment and so serves as the assertion that the broadcast
        // was handled.
        dialog(library, OpenDownloadedBookDialogFragment.class);

        app.sendBroadcast(new Intent(DownloadManagerHelper.NO_STORAGE_ERROR));
        // Each error broadcast shows its own dialog, so the message is read from the latest dialog
        // while polling.
        AppHost.await(() -> latestMessage().contains("not enough free storage"));
        app.sendBroadcast(new Intent(DownloadManagerHelper.INVALID_LINK_ERROR));
        AppHost.await(() -> latestMessage().equals("The link could not be opened."));
    }

    private LibraryActivity open(String link) throws InterruptedException {
        // setClass sends the link straight to LibraryActivity, bypassing DeepLinkingActivity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, LibraryActivity.class);
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, intent).setup().get();
        AppHost.await(() -> true);
        return library;
    }

    private static String latestMessage() {
        // Reads the message of the most recently shown dialog; an earlier dialog's text is no
        // longer seen.
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }

    private static Resource sideloaded() {
        try (Realm realm = Realm.getDefaultInstance()) {
            SideloadedResource found = realm.where(SideloadedResource.class).findFirst();
            // copyFromRealm detaches the linked Resource before try-with-resources closes the
            // realm; null means no sideloaded row exists yet.
            return found == null ? null : realm.copyFromRealm(found.getResource());
        }
    }
}
