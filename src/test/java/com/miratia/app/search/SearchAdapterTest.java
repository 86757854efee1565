package com.miratia.app.search;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.adobe.rm.search.RMSDKSearchItem;
import com.miratia.app.reader.mapping.DummyPageMapper;
import com.solvavia.miratia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchAdapterTest {

    /**
     * The rows the search list tells RecyclerView of agree with the rows it holds: the counter row
     * comes with the first results, and clearing them leaves row 0 to be bound again as the
     * spinner. The list keeps the view type of each row it has bound, null for one still to bind.
     */
    @Test
    public void theRowsTheListIsToldOfAgreeWithTheRowsItHolds() {
        SearchAdapter adapter = new SearchAdapter(new DummyPageMapper(), (view, item) -> { }, "whale");
        List<Integer> rows = new ArrayList<>(Arrays.asList(adapter.getItemViewType(0)));
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                for (int i = start; i < start + count; i++) rows.add(i, null);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                rows.subList(start, start + count).clear();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                for (int i = start; i < start + count; i++) rows.set(i, null);
            }
        });

        adapter.add(Arrays.asList(new RMSDKSearchItem(), new RMSDKSearchItem()));
        assertEquals(adapter.getItemCount(), rows.size());
        for (int i = 0; i < rows.size(); i++) rows.set(i, adapter.getItemViewType(i));
        assertEquals(Arrays.asList(R.layout.search_counter, R.layout.search_result_item, R.layout.search_result_item), rows);

        adapter.clear();
        assertEquals(Arrays.asList((Integer) null), rows);
    }
}
