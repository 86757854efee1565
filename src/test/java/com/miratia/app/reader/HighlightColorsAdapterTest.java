package com.miratia.app.reader;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvavia.miratia.R;

import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.BehaviorSubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HighlightColorsAdapterTest {

    /** Tapping a colour publishes its key, and tapping the delete item after the colours publishes -1. */
    @Test
    public void tapsPublishTheColourKeyOrMinusOneForDelete() {
        Map<Integer, String> colors = new LinkedHashMap<>();
        colors.put(1, "#FFEB3B");
        colors.put(2, "#4CAF50");
        BehaviorSubject<Integer> subject = BehaviorSubject.create();
        TestObserver<Integer> keys = subject.test();

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new HighlightColorsAdapter(colors, subject, true));
        activity.setContentView(list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 200);
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getChildCount());

        list.getChildAt(1).findViewById(R.id.item).performClick();
        ShadowLooper.idleMainLooper(); // clicks are debounced until the main thread runs again
        list.getChildAt(2).findViewById(R.id.item).performClick();
        ShadowLooper.idleMainLooper(); // and taps are let through again for the tests after this one

        keys.assertValues(2, -1);
    }
}
