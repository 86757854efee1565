/*
 * Exercises annotation sync from the local rows through to the server. Rows are written to the
 * default Realm with a status, the per-book and all-books sync workers are queued through
 * WorkManager, and UserSteps.idle runs them. Results are then read both from Realm and, through
 * AnnotationsAPI, from the server. Before each test a reader is signed in and book 1001 is synced.
 * The expectations treat status 0 as synced and 1, 2 and 3 as pending creation, update and
 * deletion.
 */
package com.miratia.app.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.miratia.app.UserSteps.idle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.miratia.app.ReaderApp;
import com.miratia.app.UserSteps;
import com.miratia.app.models.queries.AnnotationsQuery;
import com.miratia.app.network.AnnotationsAPI;
import com.miratia.app.network.ApiHeader;
import com.miratia.app.network.DaggerNetworkComponent2;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.network.models.MiratiaAPIAnnotation;
import com.miratia.app.network.requests.AnnotationRequest;
import com.miratia.app.network.requests.GetAnnotationsRequest;
import com.miratia.app.network.requests.LoginRequest;
import com.miratia.app.network.requests.NewAccountRequest;

import io.realm.Realm;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Annotations kept with a sync status and synced by the workers, as
 * WorkManager runs them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnotationSyncTest {

    private ReaderApp app;
    private MiratiaResource book;
    private AnnotationsAPI server;

    @Before
    public void signInAndSyncBooks() throws Exception {
        // server is the app's own AnnotationsAPI, so its reads see the signed-in account's
        // annotations.
        app = UserSteps.reader();
        book = UserSteps.book(app, "1001");
        server = app.getNetworkComponent().getAnnotationsAPI();
    }

    @Test
    public void storeBookHighlightIsCreatedRecolouredAndDeletedOnTheServer() {
        AnnotationRepository repository = app.getResourceIndexRepository().getAnnotationRepository(book.getResource()).blockingGet();
        TextRange range = new TextRange("/6/4!/4/2/1:0", "/6/4!/4/2/1:12", "#ffde00");
        range.type = "highlight";
        range.text = "a river path";
        range.page = 2;
        range.pageName = "2";
        // create stores the highlight locally, and idle lets the queued sync run to completion.
        repository.create(range).blockingAwait();
        idle();

        // The sync has replaced the local key with the server's id.
        MiratiaAnnotation created = find(annotations(repository), a -> "a river path".equals(a.getExcerpt()));
        // Status 0 after idle means the row is no longer pending.
        assertEquals(0, created.getStatus());
        assertEquals("a river path", onServer(created.getId()).excerpt);
        // The stored start position carries a leading # that the CFI given to TextRange lacked.
        assertEquals("#/6/4!/4/2/1:0", created.getStartPosCfi());

        repository.updateColor(created, "#ff0000").blockingAwait();
        idle();
        assertEquals("#ff0000", onServer(created.getId()).colour);
        // Once the colour change has synced, the row's status is back at 0.
        assertEquals(0, find(annotations(repository), a -> a.getId().equals(created.getId())).getStatus());

        repository.delete(created).blockingAwait();
        idle();
        assertNull(onServer(created.getId()));
        // The synced delete removes the row from Realm as well as from the server.
        assertNull(find(local("1001"), a -> a.getId().equals(created.getId())));
    }

    @Test
    public void syncUploadsPendingChangesThenTakesTheServersSet() throws Exception {
        // The rows cover each status. onlyLocal has an id the server never saw but status 0.
        // edited and removed hold real server ids with update (2) and delete (3) pending. added
        // and otherBook wait to be created (1). Only book 1001's rows are saved before the first
        // sync.
        MiratiaAnnotation onlyLocal = note("1001", "local", "kept only here", 0);
        // The server copy says before and the local row with the same id says after, so after on
        // the server proves the update was sent.
        MiratiaAnnotation edited = note("1001", server.create(new AnnotationRequest(note("1001", null, "before", 0))).blockingGet().id, "after", 2);
        MiratiaAnnotation removed = note("1001", server.create(new AnnotationRequest(note("1001", null, "gone", 0))).blockingGet().id, "gone", 3);
        MiratiaAnnotation added = note("1001", "offline-1", "written offline", 1);
        MiratiaAnnotation otherBook = note("1002", "offline-2", "other book", 1);
        // Made before the sync so that it belongs to the server's set for book 1001.
        String shared = sharedByAnotherReader();
        save(onlyLocal, edited, removed, added);

        // The per-book sync uploads pending rows and then takes the server's set. That is why a
        // row with status 0 and no server copy disappears.
        MiratiaSyncBookAnnotationsWorker.sync(app, "1001");
        idle();
        assertEquals("after", onServer(edited.getId()).noteText);
        assertNull(onServer(removed.getId()));
        List<MiratiaAnnotation> rows = local("1001");
        MiratiaAnnotation uploaded = find(rows, a -> "written offline".equals(a.getNoteText()));
        assertEquals("written offline", onServer(uploaded.getId()).noteText);
        // Neither the local-only row nor the deleted one survives, and no row is left pending.
        assertNull(find(rows, a -> a.getId().equals("local") || a.getId().equals(removed.getId())));
        assertNull(find(rows, a -> a.getStatus() != 0));

        // A note shared with the user came with the book's set, and it can't be deleted.
        MiratiaAnnotation sharedRow = find(rows, a -> a.getId().equals(shared));
        assertTrue(sharedRow.isSharedWithMe());
        // Deleting a note shared with the user is refused with SharedResourceException, which
        // test() records as the error.
        new MiratiaAnnotationRepository(app, book).delete(sharedRow).test().assertError(SharedResourceException.class);

        // Uploads only: the row made offline gets the server's id, nothing is fetched.
        save(otherBook, onlyLocal);
        // The all-books worker only uploads, so onlyLocal, saved again, survives. Book 1002's row
        // is uploaded and its local copy ends up with the server's id.
        MiratiaSyncAnnotationsWorker.sync(app);
        idle();
        assertEquals("other book", onServer("1002", local("1002").get(0).getId()).noteText);
        assertNotNull(find(local("1001"), a -> a.getId().equals("local")));
    }

    @Test
    public void aRefusedUploadIsRetriedLaterAndItsRowStaysPending() throws Exception {
        // One row uploads and one is refused because its id is unknown to the server. The refused
        // row keeps status 2, while the unique work still ends as SUCCEEDED.
        save(note("1001", "offline-3", "uploaded first", 1), note("1001", "unknown-on-server", "refused", 2));
        MiratiaSyncBookAnnotationsWorker.sync(app, "1001");
        idle();
        assertNull(find(local("1001"), a -> a.getId().equals("offline-3")));
        assertEquals(2, find(local("1001"), a -> a.getId().equals("unknown-on-server")).getStatus());
        // getWorkInfosForUniqueWork returns a future, and get waits on it before the first entry's
        // state is read.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(MiratiaSyncBookAnnotationsWorker.BOOK_ANNOTATIONS_WORKER).get().get(0).getState());
    }

    @Test
    public void aRefusedUploadHoldsBackNeitherLaterUploadsNorTheNextSync() {
        // The refused row is saved ahead of the new one, yet the new one still uploads, and a
        // later sync uploads the next row too.
        save(note("1001", "unknown-on-server", "refused", 2), note("1001", "offline-4", "after the refused one", 1));
        MiratiaSyncAnnotationsWorker.sync(app);
        idle();
        assertNull(find(local("1001"), a -> a.getId().equals("offline-4")));
        save(note("1001", "offline-5", "written next", 1));
        MiratiaSyncAnnotationsWorker.sync(app);
        idle();
        assertNull(find(local("1001"), a -> a.getId().equals("offline-5")));
    }

    @Test
    public void aSecondBooksSyncAskedForWhileTheFirstRunsAlsoDownloads() {
        UserSteps.book(app, "1002");
        // This note exists only on the server, so it can reach Realm only through a download.
        String id = server.create(new AnnotationRequest(note("1002", null, "on the server", 0))).blockingGet().id;
        MiratiaSyncBookAnnotationsWorker.sync(app, "1001");
        // Asked for right after 1001's sync under the same unique work name, yet the assertion
        // shows 1002's download still takes place.
        MiratiaSyncBookAnnotationsWorker.sync(app, "1002");
        idle();
        assertNotNull(find(local("1002"), a -> a.getId().equals(id)));
    }

    /**
     * Returns the first matching row or null, so assertNull checks that no row matches.
     */
    private static MiratiaAnnotation find(List<MiratiaAnnotation> rows, Predicate<MiratiaAnnotation> match) {
        return rows.stream().filter(match).findFirst().orElse(null);
    }

    /** Another reader writes a note on the same book and shares it with reader@example.com by email. */
    private String sharedByAnotherReader() {
        ApiHeader header = new ApiHeader("KRAND", "1.0");
        // Credentials are cleared so the account can be created without any signed-in user. They
        // are set once login returns its result.
        header.setCredentials(null, null);
        NetworkComponent2 other = DaggerNetworkComponent2.builder().apiHeader(header).build();
        NewAccountRequest account = new NewAccountRequest();
        account.fullname = "Sam Sharer";
        // nanoTime gives each call a new address, so repeated runs do not hit an existing account.
        account.email = "sam" + System.nanoTime() + "@example.com";
        account.password = account.passwordConfirmation = "sharing";
        other.getAccountAPI().createNewAccount(account).blockingGet();
        header.setCredentials(account.email, other.getAccountAPI().login(new LoginRequest(account.email, "sharing")).blockingGet());
        MiratiaAnnotation note = note("1001", null, "read this", 0);
        note.setEmailTo("reader@example.com");
        return other.getAnnotationsAPI().create(new AnnotationRequest(note)).blockingGet().id;
    }

    /**
     * Builds an unmanaged epub note. When the note is sent in an AnnotationRequest with a null id,
     * the server's reply supplies the id.
     */
    private static MiratiaAnnotation note(String bookId, String id, String text, int status) {
        MiratiaAnnotation note = new MiratiaAnnotation();
        note.setId(id);
        note.setBook(bookId);
        note.setBookType("epub");
        note.setNoteType("notes");
        note.setNoteText(text);
        note.setColour("#ffde00");
        note.setStatus(status);
        return note;
    }

    /**
     * All notes go in one transaction, and copyToRealmOrUpdate overwrites a row with the same
     * primary key, which is how saving a row again replaces it.
     */
    private static void save(MiratiaAnnotation... notes) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                for (MiratiaAnnotation note : notes) r.copyToRealmOrUpdate(note);
            });
        }
    }

    /**
     * copyFromRealm detaches the rows, so they stay readable after the try block closes the Realm.
     */
    private static List<MiratiaAnnotation> local(String bookId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.copyFromRealm(realm.where(MiratiaAnnotation.class).equalTo("book", bookId).findAll());
        }
    }

    @SuppressWarnings("unchecked")
    private static List<MiratiaAnnotation> annotations(AnnotationRepository repository) {
        // getList's result is untyped, hence the cast to annotation rows.
        return (List<MiratiaAnnotation>) repository.getList(new AnnotationsQuery(new String[]{"highlight", "notes"})).blockingGet();
    }

    private MiratiaAPIAnnotation onServer(String id) {
        return onServer("1001", id);
    }

    /**
     * Lists the book's annotations from the server and scans them by id. Null means absent, which
     * is how deletion is checked.
     */
    private MiratiaAPIAnnotation onServer(String bookId, String id) {
        for (MiratiaAPIAnnotation note : server.get(new GetAnnotationsRequest(bookId)).blockingGet()) {
            if (note.id.equals(id)) return note;
        }
        return null;
    }
}
