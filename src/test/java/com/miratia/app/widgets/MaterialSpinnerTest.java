/*
 * Puts a MaterialSpinner with two options in a Robolectric activity, clicks it and picks the
 * second entry of the popup menu it opens. It checks that an outside click listener still runs,
 * that the option stream emits the pick once, and that the shown text follows the pick. The
 * observer subscribes only after setOptions, and exactly one value is counted, so the initial
 * option does not reach this subscriber.
 */
package com.miratia.app.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupMenu;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class MaterialSpinnerTest {

    @Test
    public void clickListsOptionsAndEmitsTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialSpinner spinner = new MaterialSpinner(activity);
        boolean[] bindingClick = {false};
        // The data bindings set their own click listener on the spinner.
        spinner.setOnClickListener(view -> bindingClick[0] = true);
        // The second argument 0 makes the option at 0, "Page", the one shown at start.
        spinner.setOptions(new Option[]{new Option(0, "Page"), new Option(1, "Location")}, 0);
        TestObserver<Option> chosen = spinner.getOptionObservable().test();
        assertEquals("Page", spinner.getText().toString());

        spinner.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The click both ran the outside listener and opened the popup, so the spinner keeps a
        // listener set on it rather than replacing it.
        assertTrue(bindingClick[0]);
        assertEquals("Location", popup.getMenu().getItem(1).getTitle().toString());
        // The shadow hands over the menu's listener, which is called as a tap would call it; the
        // item at 1 carries option id 1.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));

        chosen.assertValueCount(1);
        assertEquals(1, chosen.values().get(0).id);
        assertEquals("Location", spinner.getText().toString());
    }
}
