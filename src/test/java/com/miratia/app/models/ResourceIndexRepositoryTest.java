/*
 * Tests ResourceIndexRepository over a default Realm set up at schema version 10 with DataModule
 * and the migration. Books are written directly as Resource rows by addBook and adjusted with
 * setField, each in its own transaction, then read back through repository queries. Replacing the
 * io scheduler with trampoline runs repository work on the calling thread, so blockingAwait
 * returns with its write done. The live-list test still idles the main looper to receive Realm's
 * change notifications.
 */
package com.miratia.app.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import com.miratia.app.migrations.MiratiaRealmMigration;
import com.miratia.app.models.queries.BookWithIdQuery;
import com.miratia.app.models.queries.FilteredBookQuery;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.realm.OrderedCollectionChangeSet;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's book data as ResourceIndexRepository keeps it in the default Realm, set up as
 * ReaderApp sets it up. Books are stored the way the type repositories store them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIndexRepositoryTest {
    private ResourceIndexRepository repository;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Trampoline runs io work synchronously on the test thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Realm.init(app);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(10)
                .modules(Realm.getDefaultModule(), new DataModule())
                .migration(new MiratiaRealmMigration(app))
                .build());
        repository = new ResourceIndexRepository(app);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void searchMatchesAnyTextFieldIgnoringCaseAndSortsByTheChosenField() {
        addBook("hobbit", "The Hobbit", "J.R.R. Tolkien", null, 100, "pending");
        addBook("silmarillion", "Silmarillion", null, "Edited by TOLKIEN's son", 300, "pending");
        addBook("dune", "Dune", "Frank Herbert", null, 400, "pending");
        addBook("atlas", "Atlas", null, null, 50, "pending");
        // Atlas mentions tolkien only in its publisher field, in lower case.
        setField("atlas", r -> r.setPublisher("tolkien estate"));

        // The filter matches the author (Hobbit), the upper-case description (Silmarillion) and
        // the publisher (Atlas), ignoring case, and leaves out Dune. Descending lastAccess then
        // orders them 300, 100, 50.
        assertEquals(List.of("silmarillion", "hobbit", "atlas"), ids(first(new FilteredBookQuery("lastAccess", "DESC", "Tolkien"))));
        // An empty filter keeps every book, ordered here by ascending lastAccess: 50, 100, 300,
        // 400.
        assertEquals(List.of("atlas", "hobbit", "silmarillion", "dune"), ids(first(new FilteredBookQuery("lastAccess", "ASC", ""))));
    }

    @Test
    public void liveBookListGetsEachCommitWithItsChangeSet() {
        addBook("hobbit", "The Hobbit", null, null, 100, "pending");
        addBook("silmarillion", "Silmarillion", null, null, 300, "pending");
        addBook("dune", "Dune", null, null, 400, "pending");
        List<Pair<List<Resource>, OrderedCollectionChangeSet>> emitted = new ArrayList<>();
        // Subscribing emits the current list with a null change set at once, then one pair per
        // commit.
        repository.getAll(new FilteredBookQuery("lastAccess", "DESC", null)).subscribe(emitted::add);
        assertEquals(List.of("dune", "silmarillion", "hobbit"), ids(emitted.get(0).first));
        assertNull(emitted.get(0).second);

        // Raising hobbit to 500 moves it from index 2 to the top. The change set reports that as a
        // deletion at 2 and an insertion at 0, with no in-place changes.
        repository.setLastAccess("hobbit", 500).blockingAwait();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("hobbit", "dune", "silmarillion"), ids(emitted.get(1).first));
        assertArrayEquals(new int[]{2}, emitted.get(1).second.getDeletions());
        assertArrayEquals(new int[]{0}, emitted.get(1).second.getInsertions());
        assertArrayEquals(new int[0], emitted.get(1).second.getChanges());

        // Queuing alters only silmarillion's status, so it is reported as a change range starting
        // at its index, 2. The size check shows no extra emission followed.
        repository.queueDownload("silmarillion").blockingAwait();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, emitted.get(2).second.getChangeRanges()[0].startIndex);
        assertEquals("queued", emitted.get(2).first.get(2).getDownloadStatus());
        assertEquals(3, emitted.size());
    }

    @Test
    public void nextDownloadIsTheOldestQueuedAndFailsWhenNoneIsLeft() {
        addBook("later", "Later", null, null, 0, "queued");
        setField("later", r -> r.setQueuedDate(20L));
        addBook("first", "First", null, null, 0, "queued");
        setField("first", r -> r.setQueuedDate(10L));
        addBook("idle", "Idle", null, null, 0, "pending");

        // getNext picks the queued book with the smaller queued date, 10 before 20, and marks it
        // downloading. The pending book is never chosen.
        assertEquals("first", repository.getNext().blockingGet().getId());
        assertEquals("downloading", repository.get(new BookWithIdQuery("first")).blockingGet().getDownloadStatus());
        // After a cancel the other queued book comes next. Once none is queued, the Single fails
        // with NoQueuedBooksException.
        repository.cancelDownload("first").blockingAwait();
        assertEquals("later", repository.getNext().blockingGet().getId());
        repository.cancelDownload("later").blockingAwait();
        repository.getNext().test().assertError(NoQueuedBooksException.class);
    }

    @Test
    public void activeDownloadIdsResetOnlyUnfinishedDownloadsTheManagerDropped() {
        addBook("queued", "A", null, null, 0, "queued");
        addBook("running", "B", null, null, 0, "downloading");
        addBook("active", "C", null, null, 0, "downloading");
        addBook("done", "D", null, null, 0, "queued");
        setField("queued", r -> r.setDownloadId(5L));
        setField("running", r -> {
            r.setDownloadId(6L);
            r.setProgress(0.5f);
        });
        setField("active", r -> r.setDownloadId(7L));
        setField("done", r -> {
            r.setDownloadId(8L);
            r.setFile("/books/d.epub");
        });

        // Only id 7 is reported still active. The queued book (5) returns to pending without an
        // id. The running book (6) stays downloading but loses its id and progress. The active
        // book (7) is untouched, and the book with a file (8) keeps its id.
        repository.setActiveDownloadIds(new Long[]{7L}).blockingAwait();

        Resource queued = book("queued");
        assertEquals("pending", queued.getDownloadStatus());
        assertNull(queued.getDownloadId());
        Resource running = book("running");
        assertEquals("downloading", running.getDownloadStatus());
        assertNull(running.getDownloadId());
        assertEquals(0f, running.getProgress(), 0f);
        assertEquals(Long.valueOf(7L), book("active").getDownloadId());
        assertEquals(Long.valueOf(8L), book("done").getDownloadId());
    }

    /**
     * Stores a Resource row in its own transaction; copyToRealmOrUpdate replaces a row that has
     * the same id.
     */
    private void addBook(String id, String title, String creator, String description, long lastAccess, String status) {
        Resource resource = new Resource();
        resource.setId(id);
        resource.setType("miratia");
        resource.setTitle(title);
        resource.setCreator(creator);
        resource.setDescription(description);
        resource.setLastAccess(lastAccess);
        resource.setDownloadStatus(status);
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(resource));
        }
    }

    /**
     * Looks the managed row up by id inside a transaction and applies the change, so addBook must
     * have stored it first.
     */
    private void setField(String id, Consumer<Resource> change) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> change.accept(r.where(Resource.class).equalTo("id", id).findFirst()));
        }
    }

    private Resource book(String id) {
        return repository.get(new BookWithIdQuery(id)).blockingGet();
    }

    /**
     * The first emission of the live query, which is the current list.
     */
    private List<Resource> first(FilteredBookQuery query) {
        return repository.getAll(query).blockingFirst().first;
    }

    private static List<String> ids(List<Resource> resources) {
        List<String> ids = new ArrayList<>();
        for (Resource resource : resources) {
            ids.add(resource.getId());
        }
        return ids;
    }
}
