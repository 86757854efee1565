/*
 * Checks the reader analytics path from logging to the server. An EventLogger for a store book
 * records a page change, a copy, a search and the reading of a shared public note, and the tracker
 * is handed a reading log for a book the user does not own. The sizes of the server's stored logs
 * and events are taken first, so only new entries are compared. await polls until the Realm queue
 * of SerializedEvent is empty and exactly three events have arrived. The refused log must leave
 * the queue too, which is what counting it as sent means here.
 */
package com.miratia.app.analytics;

import static com.miratia.app.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.miratia.app.ReaderApp;
import com.miratia.app.UserSteps;
import com.miratia.app.models.EventLogger;
import com.miratia.app.models.MiratiaAnnotation;
import com.miratia.app.models.MiratiaResource;
import com.miratia.app.models.ReadingLog;
import com.miratia.server.BackendServer;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reader events queued in Realm by the tracker and sent by AnalyticsWorker as WorkManager runs
 * it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void readerEventsAreQueuedThenSentAndARefusedLogCountsAsSent() throws Exception {
        ReaderApp app = UserSteps.reader();
        // Book 1001 supplies the resource the logger is bound to, and every sent event carries it
        // as bookid.
        MiratiaResource book = UserSteps.book(app, "1001");
        MiratiaAnnotation shared = new MiratiaAnnotation();
        shared.setId("4242");
        shared.setBook("1001");
        shared.setPublicFlag(true);
        shared.setSharingData("Shared by Sam Sharer");
        // The note is copied into Realm before logging; the unmanaged object, with its public flag
        // and sharing data, is what logNoteSelected receives later.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.copyToRealm(shared));
        }
        BackendServer server = BackendServer.start();
        // Counts taken before anything is sent let since skip entries stored earlier.
        int logs = server.stored("log").size();
        int events = server.stored("events").size();

        EventLogger logger = app.getResourceIndexRepository().getEventLogger(book.getResource()).blockingGet();
        logger.logPageChange(book.getResource(), 7).blockingAwait();
        logger.logCopy(book.getResource(), 7).blockingAwait();
        logger.logSearchEvent(book.getResource(), "river", 2, "1500").blockingAwait();
        logger.logNoteSelected(book.getResource(), shared).blockingAwait();
        // A reading log for a book the user does not own: the server refuses it with a 403.
        ReadingLog refused = new ReadingLog();
        refused.setBookId(9999);
        refused.setVersion(1);
        // This goes through the tracker rather than the logger; the server answers 403 for book
        // 9999.
        app.getTracker().send(refused);

        // If the refused log stayed queued, queued() would never reach 0 and the await would not
        // succeed; three new events match the copy, search and note calls.
        await(() -> queued() == 0 && server.stored("events").size() == events + 3);
        List<JsonNode> sentLogs = since(server.stored("log"), logs);
        assertEquals(1, sentLogs.size());
        assertEquals(1001, sentLogs.get(0).get("book").asInt());
        assertEquals(7, sentLogs.get(0).get("page").asInt());
        // The width is filled in by the app, not set here, so only a positive value is required.
        assertTrue(sentLogs.get(0).get("width").asInt() > 0);
        List<String> actions = new ArrayList<>();
        for (JsonNode event : since(server.stored("events"), events)) {
            assertEquals("reader", event.get("category").asText());
            assertEquals(1001, event.get("properties").get("bookid").asInt());
            actions.add(event.get("action").asText());
        }
        // Events keep the order of the logging calls; the page change is missing because it
        // arrives as the single entry in the log store.
        assertEquals(List.of("copy", "search", "noteread"), actions);
    }

    /**
     * Counts the queued events in a fresh default Realm, closed by try-with-resources on each call
     * because await calls this repeatedly.
     */
    private static long queued() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(SerializedEvent.class).findAll().size();
        }
    }

    /**
     * Walks stored entries from index from, keeps those of the reader account and returns their
     * item payloads. With from set to the earlier size, only entries added since are seen.
     */
    private static List<JsonNode> since(JsonNode stored, int from) {
        List<JsonNode> items = new ArrayList<>();
        for (int i = from; i < stored.size(); i++) {
            if (stored.get(i).get("user").asText().equals("reader@example.com")) items.add(stored.get(i).get("item"));
        }
        return items;
    }
}
