/*
 * Loads the bundled styles through ReferenceStyleRepository, checks the two style keys in order
 * and, for each style, which fields are required. required collects the value of each required
 * field in list order and prints them in List.toString form.
 */
package com.miratia.app.citations;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Pair;

import com.miratia.app.citations.local_styles.LocalStyles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReferenceStyleRepositoryTest {

    /** The bundled citation/styles.json offers the two styles the renderers know, each with its fields. */
    @Test
    public void bundledStylesListTheRenderedStylesAndTheirFields() {
        ReferenceStyleRepository repository = new ReferenceStyleRepository(RuntimeEnvironment.getApplication());

        List<Pair<String, String>> styles = repository.getStyles().blockingFirst();
        assertEquals(2, styles.size());
        assertEquals("APA e-book", styles.get(0).first);
        assertEquals("harvard e-book", styles.get(1).first);

        assertEquals("[authors, year, title, url]", required(repository.getFields("APA e-book").blockingFirst()));
        // Harvard also requires the access date, the field behind the Accessed part of its
        // reference.
        assertEquals("[authors, year, title, url, accessdate]", required(repository.getFields("harvard e-book").blockingFirst()));
    }

    /**
     * Keeps field order, so the strings compared above also pin the order of the required fields.
     */
    private static String required(List<LocalStyles.Field> fields) {
        List<String> values = new ArrayList<>();
        for (LocalStyles.Field field : fields) {
            if (field.required) values.add(field.value);
        }
        return values.toString();
    }
}
