/*
 * Exercises EventRepository on a default Realm built with the app's DataModule and migration at
 * schema version 10. Two reading logs are added around one generic copy event, and each add is
 * awaited. Ids follow add order across both kinds (0, 1, 2), and reading logs come back in that
 * order. Removing the first log leaves the other log and the generic event, which is read back as
 * a SerializedEvent holding a JSON body.
 */
package com.miratia.app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.miratia.app.migrations.MiratiaRealmMigration;
import com.miratia.app.models.DataModule;
import com.miratia.app.models.ReadingLog;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The analytics queue: events wait in Realm as JSON until AnalyticsWorker has sent them.
 */
@RunWith(RobolectricTestRunner.class)
public class EventRepositoryTest {

    @Test
    public void queuedEventsComeBackByTypeInOrderUntilRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        // Realm.init must run before a configuration is built; the default configuration set next
        // is what getDefaultInstance returns afterwards.
        Realm.init(app);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(10)
                .modules(Realm.getDefaultModule(), new DataModule())
                .migration(new MiratiaRealmMigration(app))
                .build());
        EventRepository repository = new EventRepository();

        // blockingFirst waits for each add before the next, so ids follow call order.
        repository.add(readingLog(12, 3)).blockingFirst();
        Event copy = new Event();
        copy.action = "copy";
        repository.add(copy).blockingFirst();
        repository.add(readingLog(12, 4)).blockingFirst();

        List<ReadingLog> logs = repository.getAllReadEvents().blockingFirst();
        assertEquals(2, logs.size());
        // Ids are shared by both kinds: the copy event took 1, so the second log has 2, not 1.
        assertEquals(0, logs.get(0).getId());
        assertEquals(3, logs.get(0).getPage());
        assertEquals(2, logs.get(1).getId());
        assertEquals(12, logs.get(1).getBookId());

        // remove is awaited before the reread, so the list read next already lacks the page 3 log.
        repository.remove(logs.get(0)).blockingAwait();
        List<ReadingLog> left = repository.getAllReadEvents().blockingFirst();
        assertEquals(1, left.size());
        assertEquals(4, left.get(0).getPage());
        List<SerializedEvent> generic = repository.getAllGenericEvents().blockingFirst();
        assertEquals(1, generic.size());
        assertEquals(1, generic.get(0).getId());
        // The body is the event as JSON, so the copy action shows as the "action":"copy" pair.
        assertTrue(generic.get(0).getBody().contains("\"action\":\"copy\""));
    }

    /**
     * A reading log for the given book and page, with fixed type, width and version.
     */
    private static ReadingLog readingLog(int bookId, int page) {
        ReadingLog log = new ReadingLog();
        log.setBookId(bookId);
        log.setBookType("epub");
        log.setPage(page);
        log.setWidth(1080);
        log.setVersion(1);
        return log;
    }
}
