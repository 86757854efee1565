/*
 * Shows citations in a RecyclerView, or a single placeholder row when the list is null or empty.
 * View types are layout resource ids, so onCreateViewHolder inflates viewType directly.
 * CitationViewHolder reports selections through onChange into a SparseBooleanArray keyed by
 * position, and setCitationList clears it because positions shift. setCitationList turns a Realm
 * change set into range notifications when it can, and otherwise redraws the whole list.
 */
package com.miratia.app.citations;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavia.miratia.R;
import com.miratia.app.models.Citation;

import io.realm.OrderedCollectionChangeSet;

import java.util.ArrayList;
import java.util.List;

public class CitationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CitationViewHolder.CitationViewHolderListener {

    private static final boolean UPDATE_ON_MODIFICATION = true;
    private List<Citation> citationList;
    private SparseBooleanArray sparseArray = new SparseBooleanArray();

    public CitationAdapter() {}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.citation_item_layout) {
            return new CitationViewHolder(v, this);
        } else {
            // The placeholder holder is left unbound by onBindViewHolder.
            return new RecyclerView.ViewHolder(v) {};
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == R.layout.citation_item_layout) {
            CitationViewHolder citationViewHolder = (CitationViewHolder) holder;
            // Positions never reported to onChange count as unselected.
            boolean selected = sparseArray.get(position, false);
            citationViewHolder.setCitation(citationList.get(position), position, selected);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list so that the placeholder row is shown.
        return (citationList != null && !citationList.isEmpty()) ? citationList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (citationList != null && !citationList.isEmpty()) {
            return R.layout.citation_item_layout;
        } else {
            return R.layout.no_citations_list;
        }
    }

    public void setCitationList(List<Citation> citationList, OrderedCollectionChangeSet changeSet) {
        this.citationList = citationList;
        sparseArray.clear();
        // With no change set or an initial one, or when the placeholder row appears or goes,
        // the whole list is redrawn.
        if (changeSet == null || changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL
                || citationList == null || citationList.isEmpty() || wasEmpty(citationList, changeSet)) {
            notifyDataSetChanged();
            return;
        }
        OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
        // Removes ranges from last to first, so that each earlier removal does not shift the
        // indices of ranges still to be reported. For example, removing 5 before 2 keeps index 2
        // valid.
        for (int i = deletions.length - 1; i >= 0; i--) {
            OrderedCollectionChangeSet.Range range = deletions[i];
            notifyItemRangeRemoved(range.startIndex + dataOffset(), range.length);
        }
        OrderedCollectionChangeSet.Range[] insertionRanges = changeSet.getInsertionRanges();
        for (OrderedCollectionChangeSet.Range range : insertionRanges) {
            notifyItemRangeInserted(range.startIndex + dataOffset(), range.length);
        }
        OrderedCollectionChangeSet.Range[] changeRanges = changeSet.getChangeRanges();
        for (OrderedCollectionChangeSet.Range range : changeRanges) {
            notifyItemRangeChanged(range.startIndex + dataOffset(), range.length);
        }
    }

    private int dataOffset() {
        // Returns 0 because no header rows come before the data. The placeholder case is handled
        // by a full redraw before this point.
        return 0;
    }

    /**
     * Rebuilds the old size as new size minus insertions plus deletions. For example, 3 items
     * after inserting 3 gives an old size of 0, so the row count jumped from the placeholder's 1,
     * which range notifications cannot express.
     */
    private boolean wasEmpty(List<Citation> list, OrderedCollectionChangeSet changeSet) {
        int size = list.size();
        for (OrderedCollectionChangeSet.Range r : changeSet.getInsertionRanges()) size -= r.length;
        for (OrderedCollectionChangeSet.Range r : changeSet.getDeletionRanges()) size += r.length;
        return size == 0;
    }

    @Override
    public void onChange(Citation citation, int position, boolean selected) {
        // Only records the state, because the holder already shows its own selection.
        sparseArray.put(position,selected);
    }

    public void selectAll(boolean selected) {
        for(int i=0; i<citationList.size(); i++) {
            // Deselecting removes entries rather than storing false. Both this method and
            // getSelection need citationList to be set.
            if (selected) sparseArray.put(i,true);
            else sparseArray.delete(i);
        }
        notifyDataSetChanged();
    }

    public List<Citation> getSelection() {
        List<Citation> selection = new ArrayList<>();
        for(int i=0; i<citationList.size(); i++) {
            if (sparseArray.get(i,false)) selection.add(citationList.get(i));
        }
        return selection;
    }
}
