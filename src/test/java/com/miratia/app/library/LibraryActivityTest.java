/*
 * Runs the library on a 360x800 dp screen for a signed-in user and checks the shelf as the adapter
 * draws it. It covers syncing and searching, refreshing, opening and removing a downloaded book,
 * retrying a failed download, and cancelling a queued one. Test steps edit books directly in Realm
 * through update() and read them back through the repository with book(). They then poll the
 * attached rows with titles() and card() until the view reflects the change. titles and card see
 * only rows currently attached to the RecyclerView, so they rely on all three books fitting on
 * that screen. The static helpers are shared with the other library tests.
 */
package com.miratia.app.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.miratia.app.AppHost;
import com.miratia.app.ReaderApp;
import com.miratia.app.UserSteps;
import com.miratia.app.models.MetricsRepository;
import com.miratia.app.models.MiratiaResourceRepository;
import com.miratia.app.models.Resource;
import com.miratia.app.models.queries.BookWithIdQuery;
import com.miratia.app.network.models.MiratiaAPIBook;
import com.miratia.app.reader.NewReaderActivity;
import com.solvavia.miratia.R;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The bookshelf of a signed-in user with the stand-in server's three books: sync, browse
 * and search, open, cancel, retry, remove and details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LibraryActivityTest {
    /**
     * Expected cover colour of The River Path as UserSteps.colour reads it; the shelf and the
     * details dialog both compare against it.
     */
    private static final int RIVER_COVER = 0xFF2B7B32;
    private ReaderApp app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.signedIn("reader@example.com", "reading");
        new MetricsRepository(app).libraryOnBoardingDisplayed(true);
    }

    @Test
    public void syncBringsTheServersBooksDropsRevokedOnesAndSearchFiltersThem() throws Exception {
        MiratiaAPIBook revoked = new MiratiaAPIBook();
        revoked.id = "9999";
        revoked.title = "A Revoked Loan";
        // A book stored locally that the server does not list; the exact title list awaited below
        // excludes it, so sync must drop it.
        new MiratiaResourceRepository().add(List.of(revoked)).blockingAwait();

        LibraryActivity library = Robolectric.setupActivity(LibraryActivity.class);
        RecyclerView shelf = library.findViewById(R.id.bookshelf);
        // The expected list holds the three server titles in this exact order and nothing else.
        AppHost.await(() -> titles(shelf).equals(List.of("The River Path", "Field Notes on Clouds", "Short Winter Tales")));
        // Each store book shows its own cover from the server.
        AppHost.await(() -> cover(shelf, "The River Path") == RIVER_COVER && cover(shelf, "Field Notes on Clouds") == 0xFF1262C1
                && cover(shelf, "Short Winter Tales") == 0xFFC32526);
        // After the sync the refresh spinner must have stopped.
        assertFalse(((SwipeRefreshLayout) library.findViewById(R.id.swipeContainer)).isRefreshing());

        TextView search = library.findViewById(R.id.search_input);
        // Upper-case input still finds Short Winter Tales, so the search ignores case.
        search.setText("TALES");
        AppHost.await(() -> titles(shelf).size() == 1);
        assertFalse(card(shelf, "Short Winter Tales").isEnabled());
        search.setText("dragons");
        AppHost.await(() -> titles(shelf).isEmpty());
        // The empty-search message is a view inside the shelf itself, found there rather than in
        // the activity.
        TextView empty = shelf.findViewById(R.id.search_error);
        assertEquals("No results for \u201cdragons\u201d", empty.getText().toString());
        // A row recycled from the expired book shows an unexpired one as it is.
        search.setText("9780000001002");
        AppHost.await(() -> titles(shelf).size() == 1);
        assertTrue(card(shelf, "Field Notes on Clouds").isEnabled());
    }

    @Test
    public void refreshSyncsAgain() throws Exception {
        LibraryActivity library = Robolectric.setupActivity(LibraryActivity.class);
        RecyclerView shelf = library.findViewById(R.id.bookshelf);
        AppHost.await(() -> titles(shelf).size() == 3);
        // After the repository receives an empty list, the shelf shows a store button; waiting for
        // it proves the shelf changed before Refresh runs.
        new MiratiaResourceRepository().add(new ArrayList<>()).blockingAwait();
        AppHost.await(() -> shelf.findViewById(R.id.store_button) != null);

        // The menu's Refresh runs the same sync as a pull (whose spinner animation needs drawing,
        // which the host does not do).
        shadowOf(library).clickMenuItem(R.id.menu_refresh);
        SwipeRefreshLayout swipe = library.findViewById(R.id.swipeContainer);
        // Refresh must bring the three books back and also end the refreshing state.
        AppHost.await(() -> titles(shelf).size() == 3 && !swipe.isRefreshing());
    }

    @Test
    public void aDownloadedBookOpensInTheReaderAndItsDetailsShow() throws Exception {
        LibraryActivity library = Robolectric.setupActivity(LibraryActivity.class);
        RecyclerView shelf = library.findViewById(R.id.bookshelf);
        AppHost.await(() -> titles(shelf).size() == 3);
        File file = new File(app.getExternalFilesDir(null), "river.epub");
        // An empty file is enough as the book's file; its deletion later is how removal is
        // detected.
        file.createNewFile();
        Resource river = update("The River Path", book -> {
            book.setDownloadStatus("downloaded");
            book.setFile(file.getPath());
        });
        // The card's content description ends with a state phrase once the adapter has rebound the
        // row after the Realm change.
        AppHost.await(() -> card(shelf, "The River Path").getContentDescription().toString().endsWith("ready to read"));

        card(shelf, "The River Path").performClick();
        // The click starts the reader at once, so the intent is read without waiting.
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(NewReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(river.getId(), reader.getStringExtra("id"));
        // Opening the book is recorded by id in the metrics repository.
        assertTrue(new MetricsRepository(app).getBooksOpened().contains(river.getId()));

        library.onOpenBookInfo(river);
        AlertDialog details = (AlertDialog) dialog(library, BookDetailsDialogFragment.class);
        assertTrue(text(details.getWindow().getDecorView()).contains("Two walkers follow a river to the sea."));
        // The details cover is loaded asynchronously, so its colour is polled.
        AppHost.await(() -> UserSteps.colour(details.findViewById(R.id.cover)) == RIVER_COVER);

        // Removing a downloaded store book takes it off the device only.
        library.onRemoveBook(river);
        // Removal deletes the file and resets the status to pending, while the shelf still lists
        // all three books.
        AppHost.await(() -> !file.exists());
        assertEquals("pending", book(river.getId()).getDownloadStatus());
        assertEquals(3, titles(shelf).size());
    }

    @Test
    public void aFailedDownloadShowsItsErrorAndRetriesUpToTheRefusedFulfilment() throws Exception {
        LibraryActivity library = Robolectric.setupActivity(LibraryActivity.class);
        RecyclerView shelf = library.findViewById(R.id.bookshelf);
        AppHost.await(() -> titles(shelf).size() == 3);
        Resource clouds = update("Field Notes on Clouds", book -> {
            book.setDownloadStatus("error");
            book.setError("Network lost");
        });
        // The failed state shows in the content description once the row is rebound.
        AppHost.await(() -> card(shelf, "Field Notes on Clouds").getContentDescription().toString().endsWith("download failed"));

        card(shelf, "Field Notes on Clouds").performClick();
        AlertDialog error = (AlertDialog) dialog(library, BookErrorDialogFragment.class);
        // The message joins the title and the stored error text.
        assertEquals("Field Notes on Clouds could not be opened: Network lost", text(error.findViewById(android.R.id.message)));
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The retry fetches the book's page map and ACSM from the server, then fulfilment stops at
        // the device activation, which the SDK stand-in never grants.
        AppHost.await(() -> "Fulfilment refused: this device is not activated".equals(book(clouds.getId()).getError()));
        // After the refused fulfilment the book is back in the error state, now with the new error
        // text.
        assertEquals("error", book(clouds.getId()).getDownloadStatus());
    }

    @Test
    public void aQueuedDownloadCanBeCancelled() throws Exception {
        LibraryActivity library = Robolectric.setupActivity(LibraryActivity.class);
        RecyclerView shelf = library.findViewById(R.id.bookshelf);
        AppHost.await(() -> titles(shelf).size() == 3);
        Resource tales = update("Short Winter Tales", book -> book.setDownloadStatus("queued"));
        // WorkManager on its background executors, as the Launcher sets it up, held until the
        // dialog has closed: the cancel's listener then runs after it.
        Configuration configuration = new Configuration.Builder().build();
        // A real WorkManager on background executors, installed through setDelegate so the app's
        // WorkManager calls use it.
        WorkManagerImpl workManager = new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true);
        WorkManagerImpl.setDelegate(workManager);
        CountDownLatch closed = new CountDownLatch(1);
        // The first background task blocks on the latch, so work queued after it waits until the
        // cancel dialog has gone.
        workManager.getWorkTaskExecutor().executeOnBackgroundThread(() -> {
            try {
                closed.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });

        library.onCancelDownload(tales);
        AlertDialog cancel = (AlertDialog) dialog(library, CancelDownloadDialogFragment.class);
        cancel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Wait for the cancel fragment to be removed before releasing the executor, so the
        // cancel's listener runs after the dialog has closed.
        AppHost.await(() -> library.getSupportFragmentManager().findFragmentByTag(CancelDownloadDialogFragment.class.getSimpleName()) == null);
        closed.countDown();
        // Once the queued work runs, the cancel leaves the book pending.
        AppHost.await(() -> "pending".equals(book(tales.getId()).getDownloadStatus()));
    }

    static int cover(RecyclerView shelf, String title) {
        // Colour of the cover view inside the row titled this way; card throws if no attached row
        // has that title.
        return UserSteps.colour(card(shelf, title).findViewById(R.id.cover));
    }

    /**
     * Collects titles from attached child rows in layout order; children without a book_title
     * view, such as the empty-search row, are skipped.
     */
    static List<String> titles(RecyclerView shelf) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < shelf.getChildCount(); i++) {
            TextView title = shelf.getChildAt(i).findViewById(R.id.book_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /**
     * Returns the card view of the first attached row whose title matches exactly, and throws
     * AssertionError when none does.
     */
    static View card(RecyclerView shelf, String title) {
        for (int i = 0; i < shelf.getChildCount(); i++) {
            TextView bookTitle = shelf.getChildAt(i).findViewById(R.id.book_title);
            if (bookTitle != null && bookTitle.getText().toString().equals(title)) {
                return shelf.getChildAt(i).findViewById(R.id.card);
            }
        }
        throw new AssertionError("No book " + title);
    }

    /**
     * Applies the change to the first Resource with this title inside one write transaction, then
     * returns a detached copy that stays usable after the realm closes.
     */
    static Resource update(String title, Consumer<Resource> change) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            Resource book = realm.where(Resource.class).equalTo("title", title).findFirst();
            change.accept(book);
            realm.commitTransaction();
            return realm.copyFromRealm(book);
        }
    }

    static Resource book(String id) {
        // Reads through the app's repository, so the result is what the app itself sees.
        return ReaderApp.inst().getResourceIndexRepository().get(new BookWithIdQuery(id)).blockingGet();
    }

    /**
     * Dialog fragments are looked up by their class's simple name as the tag; the method waits for
     * the fragment and then returns its dialog.
     */
    static android.app.Dialog dialog(LibraryActivity library, Class<? extends DialogFragment> type) throws InterruptedException {
        AppHost.await(() -> library.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()) != null);
        return ((DialogFragment) library.getSupportFragmentManager().findFragmentByTag(type.getSimpleName())).getDialog();
    }

    /**
     * A TextView gives its own text and a ViewGroup gives each child's text, each followed by a
     * newline. Any other view gives an empty string, so a whole window's text can be searched.
     */
    static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                text.append(text(((android.view.ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return text.toString();
    }
}
