/*
 * Opens a store book, backed by a two-page PDF, in the reader and builds the annotation dialog for
 * a note range through the book's annotation repository. It then drives the dialog's share
 * buttons. The link share goes through a chooser whose wrapped send intent carries a detail link
 * with title, book type, page name and note as query parameters. The notes-page share first needs
 * the sign-in activity, whose result is handed back to the reader, then posts a page; a second tap
 * posts with no sign-in. Saving with email refuses an invalid address and stores nothing; with two
 * valid addresses the dialog closes and the server's note keeps them.
 */
package com.miratia.app.annotations;

import static com.miratia.app.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.miratia.app.ReaderApp;
import com.miratia.app.UserSteps;
import com.miratia.app.models.MiratiaAnnotation;
import com.miratia.app.models.MiratiaResource;
import com.miratia.app.models.Resource;
import com.miratia.app.models.TextRange;
import com.miratia.app.network.models.MiratiaAPIAnnotation;
import com.miratia.app.network.requests.GetAnnotationsRequest;
import com.miratia.app.onedrive.MicrosoftLoginActivity;
import com.miratia.app.reader.NewReaderActivity;
import com.miratia.server.BackendServer;
import com.solvavia.miratia.R;

import io.realm.Realm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A note on a store book shared from its dialog in the reader: Facebook link, OneNote page
 * (after the Microsoft sign-in, then straight away), and by email when saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareNoteTest {

    @Test
    public void noteIsSharedByLinkToOneNoteAndByEmail() throws Exception {
        ReaderApp app = UserSteps.reader();
        NewReaderActivity reader = open(app, UserSteps.book(app, "1002"));
        // The range fields set next make this a note on page index 1 whose printed page name is
        // "2".
        TextRange range = new TextRange("a", "b", "#ffde00");
        range.type = "notes";
        range.text = "cumulus";
        range.page = 1;
        range.pageName = "2";
        // The dialog comes from the repository of the resource the reader reports ready, so the
        // note belongs to book 1002.
        MiratiaAnnotationDialog dialog = (MiratiaAnnotationDialog) app.getResourceIndexRepository()
                .getAnnotationRepository(reader.isReady().blockingFirst().getResource()).blockingGet()
                .getDialog(range).blockingGet();
        dialog.showNow(reader.getSupportFragmentManager(), "note");
        View view = dialog.getView();
        // The note is typed only after the dialog's page has finished loading.
        await(() -> view.findViewById(R.id.page_loading_layout).getVisibility() == View.GONE);
        ((EditText) view.findViewById(R.id.note)).setText("Heaped clouds");

        click(view, R.id.facebook_share);
        // The share goes through a chooser; the real send intent is its EXTRA_INTENT, and that
        // intent's EXTRA_TEXT is the link.
        Intent chooser = shadowOf(reader).getNextStartedActivityForResult().intent;
        Uri link = Uri.parse(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("/detail/1002", link.getPath());
        assertEquals("Field Notes on Clouds", link.getQueryParameter("title"));
        // bt carries the book type, and page carries the page name, not the index.
        assertEquals("pdf", link.getQueryParameter("bt"));
        assertEquals("2", link.getQueryParameter("page"));
        assertEquals("Heaped clouds", link.getQueryParameter("note"));

        // OneNote: the first time through the Microsoft sign-in, which hands the note back.
        BackendServer server = BackendServer.start();
        // The page count before sharing, so the posted page is read at index pages.
        int pages = server.stored("pages").size();
        click(view, R.id.onenote_share);
        // With no account linked yet, the first tap starts the sign-in activity for a result
        // instead of posting.
        await(() -> shadowOf(reader).peekNextStartedActivityForResult() != null);
        Intent loginIntent = shadowOf(reader).getNextStartedActivityForResult().intent;
        // The sign-in activity is built from the reader's own intent and signed in through its web
        // page; its result is then passed back to the reader, which goes on to post the note.
        MicrosoftLoginActivity login = Robolectric.buildActivity(MicrosoftLoginActivity.class, loginIntent).setup().get();
        assertTrue(UserSteps.webSignIn(login));
        shadowOf(reader).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        await(() -> server.stored("pages").size() == pages + 1);
        JsonNode page = server.stored("pages").get(pages).get("item");
        assertEquals("2", page.get("pagename").asText());
        assertEquals("Field Notes on Clouds", page.get("section").asText());
        assertEquals("Heaped clouds", page.get("notetext").asText());
        assertEquals("cumulus", page.get("excerpt").asText());
        // Already signed in, so this tap posts straight away and the count reaches pages + 2.
        click(view, R.id.onenote_share);
        await(() -> server.stored("pages").size() == pages + 2);

        // Email: only valid addresses are kept, for the server to send with the saved note.
        click(view, R.id.email_share);
        EditText emails = view.findViewById(R.id.email_edittext);
        // One valid and one invalid address: save sets an error on the field, and no annotation
        // with this excerpt reaches Realm.
        emails.setText("ann@example.com, not an address");
        click(view, R.id.save);
        assertNotNull(emails.getError());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertNull(realm.where(MiratiaAnnotation.class).equalTo("excerpt", "cumulus").findFirst());
        }
        emails.setText("ann@example.com, ben@example.com");
        click(view, R.id.save);
        // The dialog is gone once the save succeeds, since getDialog is null after dismissal.
        await(() -> dialog.getDialog() == null);
        MiratiaAPIAnnotation sent = null;
        // Reads book 1002's annotations from the server and picks this note by its excerpt; the
        // address list arrives as typed.
        for (MiratiaAPIAnnotation note : app.getNetworkComponent().getAnnotationsAPI().get(new GetAnnotationsRequest("1002")).blockingGet()) {
            if ("cumulus".equals(note.excerpt)) sent = note;
        }
        assertEquals("ann@example.com, ben@example.com", sent.emailTo);
        assertEquals("Heaped clouds", sent.noteText);
    }

    /** A tap, then the frame ends (ButterKnife takes one click a frame). */
    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        UserSteps.idle();
    }

    /** The store book, downloaded (the SDK stand-in fails fulfilment, so its file is put in place). */
    private static NewReaderActivity open(ReaderApp app, MiratiaResource book) throws Exception {
        // A minimal two-page PDF written under the book's id, so the reader has a file to open
        // without fulfilment.
        File pdf = new File(app.getFilesDir(), "1002.pdf");
        Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
                + "2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R] /Count 2>> endobj\n"
                + "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 300 400]>> endobj\n"
                + "4 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 300 400]>> endobj\n"
                + "trailer <</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        String id = book.getResource().getId();
        // In one transaction the book's Resource row is pointed at the file and marked downloaded.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                Resource resource = r.where(Resource.class).equalTo("id", id).findFirst();
                resource.setFile(pdf.getPath());
                resource.setDownloadStatus("downloaded");
            });
        }
        // The reader is started with the resource id in the "id" extra.
        NewReaderActivity reader = Robolectric.buildActivity(NewReaderActivity.class,
                new Intent(app, NewReaderActivity.class).putExtra("id", id)).setup().get();
        // A one-element array lets the lambda set the flag that await polls until isReady emits.
        boolean[] ready = new boolean[1];
        reader.isReady().subscribe(r -> ready[0] = true);
        await(() -> ready[0]);
        return reader;
    }
}
