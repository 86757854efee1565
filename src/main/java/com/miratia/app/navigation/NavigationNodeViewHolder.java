/*
 * Holds one table-of-contents row, showing a node's trimmed title and an expand arrow. Row taps
 * and arrow taps are passed to a listener, which is NavigationTreeAdapter. setItem records the
 * current presenter so the click lambdas and the item decorator read the row now bound.
 */
package com.miratia.app.navigation;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvavia.miratia.R;

public class NavigationNodeViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.title)
  AppCompatTextView   titleTextView;
  @BindView(R.id.expand_button)
  AppCompatImageView  expandButton;
  private NavigationNodePresenter item;
  private View itemView;

  NavigationNodeViewHolder(View itemView, NavigationNodeViewHolderListener listener) {
    super(itemView);
    this.itemView = itemView;
    ButterKnife.bind(this, itemView);

    // The lambda reads item when clicked, so it always refers to the presenter most recently
    // passed to setItem.
    itemView.setOnClickListener(v -> listener.onClicked(v, item));
    expandButton.setOnClickListener(v -> {
      // The listener toggles expanded before the arrow is animated, so the rotation follows the
      // new state: 0 when expanded, -90 when collapsed.
      listener.onExpand(v, item);
      updateExpandButton(item);
    });
  }

  public void setItem(NavigationNodePresenter item) {
    this.item = item;
    // The tag lets NavigationItemDecorator find the presenter when computing the row's indent.
    itemView.setTag(item);
    titleTextView.setText(item.navigationItemNode.getTitle().trim());
    expandButton.setVisibility(item.hasChildren() ? View.VISIBLE : View.GONE);
    // The rotation is set without animation when binding, so recycled rows show the right arrow at
    // once.
    expandButton.setRotation(item.expanded ? 0 : -90);
  }

  private void updateExpandButton(NavigationNodePresenter presenter) {
    if (presenter.expanded) {
      expandButton.animate().rotation(0).start();
    } else {
      expandButton.animate().rotation(-90).start();
    }
  }

  interface NavigationNodeViewHolderListener {

    void onExpand(View view, NavigationNodePresenter presenter);

    void onClicked(View view, NavigationNodePresenter presenter);
  }
}
