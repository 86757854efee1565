/*
 * Displays the flat list of presenters as table-of-contents rows and expands or collapses subtrees
 * in place. It edits the list it was given, which belongs to the activity or fragment. Row taps go
 * on to the owner through NavigationTreeAdapterListener.
 */
package com.miratia.app.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavia.miratia.R;

import java.util.List;

public class NavigationTreeAdapter extends RecyclerView.Adapter<NavigationNodeViewHolder>
    implements NavigationNodeViewHolder.NavigationNodeViewHolderListener {

  private final NavigationTreeAdapterListener listener;
  private       List<NavigationNodePresenter> navigationNodePresenters;

  public NavigationTreeAdapter(List<NavigationNodePresenter> navigationNodePresenters,
      NavigationTreeAdapterListener listener) {
    this.navigationNodePresenters = navigationNodePresenters;
    this.listener = listener;
  }

  @Override
  public NavigationNodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View v = inflater.inflate(R.layout.navigation_item_node, parent, false);

    return new NavigationNodeViewHolder(v, this);
  }

  @Override
  public void onBindViewHolder(NavigationNodeViewHolder holder, int position) {
    NavigationNodePresenter navigationNodePresenter = navigationNodePresenters.get(position);
    holder.setItem(navigationNodePresenter);
  }

  @Override
  public int getItemCount() {
    return navigationNodePresenters.size();
  }

  @Override
  public void onClicked(View view, NavigationNodePresenter presenter) {
    listener.optionSelected(view, presenter);
  }

  @Override
  public void onExpand(View view, NavigationNodePresenter presenter) {
    // The visible descendants are gathered before the flag flips. For an expanded presenter at
    // index 0 with visible rows B and C, both are removed and rows 1 to 2 are reported gone. When
    // collapsed, the same rows are inserted at index 1. Removal matches by identity, because
    // presenters do not override equals.
    List<NavigationNodePresenter> visibleChildren = presenter.getVisibleChildren();
    if (presenter.expanded) {
      navigationNodePresenters.removeAll(visibleChildren);
      notifyItemRangeRemoved(navigationNodePresenters.indexOf(presenter) + 1, visibleChildren.size());
    } else {
      navigationNodePresenters.addAll(navigationNodePresenters.indexOf(presenter) + 1, visibleChildren);
      notifyItemRangeInserted(navigationNodePresenters.indexOf(presenter) + 1, visibleChildren.size());
    }
    // The flag is flipped last, and the view holder then reads it to animate the arrow.
    presenter.toggleExpansion();
  }

  public interface NavigationTreeAdapterListener {

    void optionSelected(View view, NavigationNodePresenter presenter);
  }
}
