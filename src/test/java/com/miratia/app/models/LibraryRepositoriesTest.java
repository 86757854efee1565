/*
 * Tests book removal and annotation state through the index repository that ReaderApp provides.
 * Books are added by the two type repositories, then given files and a download status directly in
 * Realm. Deleting them through the index then behaves according to each book's type and status.
 * The annotation test subscribes to a live list and idles the main looper after each write so
 * Realm's notification reaches it. RxJavaPlugins is reset after each test, removing any scheduler
 * hook set during it.
 */
package com.miratia.app.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.util.Pair;

import com.miratia.app.AppHost;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.queries.AllBookQuery;
import com.miratia.app.models.queries.AnnotationsQuery;
import com.miratia.app.models.queries.DisplayAnnotationsQuery;
import com.miratia.app.network.models.MiratiaAPIBook;

import io.reactivex.plugins.RxJavaPlugins;
import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Books and annotations through ReaderApp's ResourceIndexRepository, with its "miratia" and
 * "sideloaded" repositories.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryRepositoriesTest {
    private ReaderApp app;
    private ResourceIndexRepository index;
    private MiratiaResourceRepository miratia;
    private SideloadedResourceRepository sideloaded;

    @Before
    public void setUp() throws Exception {
        // Annotation changes queue their sync with WorkManager, which talks to the stand-in.
        app = AppHost.start();
        index = app.getResourceIndexRepository();
        miratia = new MiratiaResourceRepository();
        sideloaded = new SideloadedResourceRepository(app);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void removedBooksFollowTheRuleOfTheirTypeAndState() throws Exception {
        miratia.add(Arrays.asList(book("1", "One"), book("2", "Two"))).blockingAwait();
        // The sideloaded PDF gets own.pdf as its title, which the byTitle lookups rely on.
        SideloadedResource own = sideloaded.add(Uri.parse("file:///sdcard/own.pdf"), "own.pdf", "LOCAL").blockingGet();
        // One is downloaded, Two's download failed, and the sideloaded PDF is downloaded. Each
        // gets an empty file on disk so deletion can be checked there.
        File one = download(byTitle("One"), "1.epub", "downloaded");
        File two = download(byTitle("Two"), "2.epub", "error");
        File third = download(byTitle("own.pdf"), "own.pdf", "downloaded");
        try (Realm realm = Realm.getDefaultInstance()) {
            // A page mapping linked to book Two, to show that it is removed along with that book.
            realm.executeTransaction(r -> r.createObject(PageMapping.class)
                    .setMiratiaResource(r.where(MiratiaResource.class).equalTo("id", "2").findFirst()));
        }

        // A downloaded book of this kind loses its file but stays in the library, back at pending.
        index.delete(byTitle("One")).blockingAwait();
        assertFalse(one.exists());
        assertEquals("pending", byTitle("One").getDownloadStatus());

        // A book whose download ended in error is removed from the library entirely.
        index.delete(byTitle("Two")).blockingAwait();
        assertFalse(two.exists());
        assertNull(byTitle("Two"));

        index.delete(byTitle(own.getResource().getTitle())).blockingAwait();
        assertFalse(third.exists());
        assertNull(byTitle("own.pdf"));
        // Only book One is left: the mapping and the sideloaded record are gone.
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(0, realm.where(PageMapping.class).findAll().size());
            assertEquals(1, realm.where(MiratiaResource.class).findAll().size());
            assertEquals(0, realm.where(SideloadedResource.class).findAll().size());
        }
        // blockingFirst takes the list from the first emitted pair.
        assertEquals(1, index.getAll(new AllBookQuery()).blockingFirst().first.size());
    }

    @Test
    public void annotationsKeepTheirSyncStatusAndLiveListsSeeEachCommit() {
        miratia.add(Arrays.asList(book("7", "Seven"))).blockingAwait();
        AnnotationRepository repository = index.getAnnotationRepository(byTitle("Seven")).blockingGet();
        List<Pair<List<MiratiaAnnotation>, ?>> emitted = new ArrayList<>();
        // Each emission pairs the current list with a change set, and the raw cast lets the list
        // be read as annotations.
        repository.getListObservable(new AnnotationsQuery(new String[]{"highlight"})).subscribe(pair -> emitted.add((Pair) pair));

        TextRange range = new TextRange("/6/4!/4/2:0", "/6/4!/4/2:9", "yellow");
        range.type = "highlight";
        repository.create(range).blockingAwait();
        // Realm delivers the change on the main looper, so idling it adds the emission read at
        // index 1, the list after the create.
        shadowOf(Looper.getMainLooper()).idle();
        MiratiaAnnotation created = emitted.get(1).first.get(0);
        assertEquals(MiratiaAnnotation.CREATE_PENDING, created.getStatus());

        ((MiratiaAnnotationRepository) repository).setSynced(created).blockingAwait();
        // Because setSynced has just cleared the pending create, the colour change marks the row
        // UPDATE_PENDING.
        repository.updateColor(created, "blue").blockingAwait();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MiratiaAnnotation.UPDATE_PENDING, emitted.get(emitted.size() - 1).first.get(0).getStatus());

        repository.delete(created).blockingAwait();
        shadowOf(Looper.getMainLooper()).idle();
        // A delete hides the row from the live list and from DisplayAnnotationsQuery. The row
        // stays in Realm as DELETE_PENDING with its last colour, for the sync to send.
        assertEquals(0, emitted.get(emitted.size() - 1).first.size());
        assertEquals(0, ((List) repository.getList(new DisplayAnnotationsQuery()).blockingGet()).size());
        List<MiratiaAnnotation> pending = ((MiratiaAnnotationRepository) repository).getSyncPending().blockingGet();
        assertEquals(MiratiaAnnotation.DELETE_PENDING, pending.get(0).getStatus());
        assertEquals("blue", pending.get(0).getColour());
    }

    /**
     * A minimal epub book in the shape the type repository's add takes.
     */
    private static MiratiaAPIBook book(String id, String title) {
        MiratiaAPIBook book = new MiratiaAPIBook();
        book.id = id;
        book.title = title;
        book.format = "epub";
        book.formatversiondescription = "EPUB3";
        return book;
    }

    /**
     * Finds a book by title in the current full list, or returns null, which is how removal is
     * checked.
     */
    private Resource byTitle(String title) {
        for (Resource resource : index.getAll(new AllBookQuery()).blockingFirst().first) {
            if (title.equals(resource.getTitle())) {
                return resource;
            }
        }
        return null;
    }

    /**
     * Creates an empty file in the app's external files dir and records its path and the given
     * status on the stored Resource with the same id, in one transaction.
     */
    private File download(Resource resource, String name, String status) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        file.createNewFile();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                Resource stored = r.where(Resource.class).equalTo("id", resource.getId()).findFirst();
                stored.setFile(file.getPath());
                stored.setDownloadStatus(status);
            });
        }
        return file;
    }
}
