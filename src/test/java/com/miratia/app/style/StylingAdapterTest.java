/*
 * Builds the reader settings list in a real RecyclerView under Robolectric from one numeric and
 * one list property, lays it out, then clicks the row buttons and changes the option spinner. Each
 * property callback writes a label into one shared list, and the final check reads that list.
 * Idling the main looper between steps lets work posted by the views run before the next step.
 */
package com.miratia.app.style;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miratia.app.reader.styling.ListStyleProperty;
import com.miratia.app.reader.styling.NumericStyleProperty;
import com.miratia.app.reader.styling.StyleProperty;
import com.solvavia.miratia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StylingAdapterTest {

    /** The reader settings list shows a row per property; its buttons and spinner change the setting. */
    @Test
    public void settingRowsShowTitlesAndChangeTheSetting() {
        // The calls list collects a label from every property callback, in the order they run, and
        // may hold repeats.
        List<String> calls = new ArrayList<>();
        NumericStyleProperty size = new NumericStyleProperty("size", "Text Size",
                new NumericStyleProperty.NumericStylePropertyListener() {
                    @Override public void onIncrease(NumericStyleProperty property) { calls.add("larger"); }
                    @Override public void onDecrease(NumericStyleProperty property) { calls.add("smaller"); }
                });
        // Automatic is added with true, and the spinner later shows it as selected before any
        // change, so true marks the option chosen at start.
        ListStyleProperty orientation = new ListStyleProperty("orientation", "Orientation")
                .addOption(new ListStyleProperty.ListOption("Automatic", () -> calls.add("automatic")), true)
                .addOption(new ListStyleProperty.ListOption("Portrait", () -> calls.add("portrait")));

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new StylingAdapter(Arrays.<StyleProperty>asList(size, orientation)));
        activity.setContentView(list);
        // Measuring with 0 specs and then laying out at fixed 1080 by 1920 bounds makes the
        // RecyclerView create and attach its rows; without the layout, getChildCount would be 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        calls.clear(); // a spinner reports its first selection once laid out

        assertEquals(2, list.getChildCount());
        // The expected title "Text size" is not the "Text Size" the property was given, so this
        // pins the exact text the row shows.
        assertEquals("Text size", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Orientation", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        list.getChildAt(0).findViewById(R.id.increase_button).performClick();
        ShadowLooper.idleMainLooper(); // clicks are debounced until the main thread runs again
        // No idle follows this click directly; the idle after setSelection also runs this click's
        // posted work before the final check.
        list.getChildAt(0).findViewById(R.id.decrease_button).performClick();
        Spinner spinner = list.getChildAt(1).findViewById(R.id.optionSpinner);
        assertEquals("Automatic", ((TextView) spinner.getSelectedView().findViewById(R.id.option)).getText().toString());
        spinner.setSelection(1);
        ShadowLooper.idleMainLooper();

        // Passing calls through a LinkedHashSet drops repeats but keeps first-seen order, so the
        // check asks only that each action fired, in this order, however many times.
        assertEquals(Arrays.asList("larger", "smaller", "portrait"), new ArrayList<>(new LinkedHashSet<>(calls)));
        // The spinner's choice is stored on the property itself, not only run as its callback.
        assertEquals("Portrait", orientation.getCurrentOption().name);
    }
}
