/*
 * Indents each table-of-contents row by its presenter's level and adds fixed spacing below it. It
 * reads the presenter from the row view's tag.
 */
package com.miratia.app.navigation;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NavigationItemDecorator extends RecyclerView.ItemDecoration {

  private final int			indent;
  private final int			intraPadding;

  public NavigationItemDecorator(float indent, float intraPadding) {
    // Pixel dimensions are truncated to ints, so an indent of 24.7 becomes 24, and a level-2 row
    // is offset 48 to the left.
    this.indent = (int) indent;
    this.intraPadding = (int) intraPadding;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);

    // The tag is set by NavigationNodeViewHolder.setItem, so every row must have been bound before
    // offsets are measured.
    NavigationNodePresenter presenter = (NavigationNodePresenter) view.getTag();
    outRect.left = indent * presenter.level;
    outRect.bottom = intraPadding;
  }
}
