/*
 * Checks the step from schema version 4 to 10, which links each page mapping to the right book
 * once the books move into Realm. Two book rows are written to the legacy SQLite database through
 * ReaderDataProvider's helper. Two PageMapping objects in a DynamicRealm point at those books by
 * content URI. After migrate runs, the mappings are queried by the id of the resource they are
 * linked to.
 */
package com.miratia.app.migrations;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.solvavia.miratia.provider.ReaderDataProvider;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The step from schema version 4, which moves the books of the legacy SQLite database into Realm.
 */
@RunWith(RobolectricTestRunner.class)
public class MiratiaRealmMigrationTest {

    @Test
    public void pageMappingsLinkToTheBookWhoseIdIsTheLastSegmentOfTheirUri() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase database = ReaderDataProvider.getDatabaseHelper(app).getWritableDatabase();
        // Book 17 ends with the digits of book 7, and the migration visits book 17 first.
        for (int id : new int[]{7, 17}) {
            ContentValues book = new ContentValues();
            book.put("_id", id);
            // Each cloud id is ten times the local id, so book 7 becomes 70 and book 17 becomes
            // 170. That lets the assertions tell which row a mapping was linked to.
            book.put("cloud_id", id * 10);
            book.put("dc_format", "epub");
            database.insert("books", null, book);
        }
        DynamicRealm realm = new DynamicRealm();
        realm.getSchema().create("PageMapping").addField("name", String.class).addField("bookUri", String.class);
        for (String id : new String[]{"7", "17"}) {
            DynamicRealmObject pageMapping = realm.createObject("PageMapping");
            pageMapping.setString("name", "page of " + id);
            pageMapping.setString("bookUri", "content://com.solvavia.miratia.provider/books/" + id);
        }

        new MiratiaRealmMigration(app).migrate(realm, 4, 10);

        // Each expected list holds exactly one name, so a mapping linked to both books, or to the
        // wrong one, fails here.
        assertEquals(List.of("page of 7"), names(realm, "70"));
        assertEquals(List.of("page of 17"), names(realm, "170"));
    }

    /**
     * Collects, in query order, the names of the PageMapping objects whose miratiaResource link
     * has the given id.
     */
    private static List<String> names(DynamicRealm realm, String cloudId) {
        List<String> names = new ArrayList<>();
        for (DynamicRealmObject pageMapping : realm.where("PageMapping").equalTo("miratiaResource.id", cloudId).findAll()) {
            names.add(pageMapping.getString("name"));
        }
        return names;
    }
}
