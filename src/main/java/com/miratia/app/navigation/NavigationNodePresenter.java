/*
 * Wraps one table-of-contents node as a parcelable tree node for display. The public constructor
 * builds the whole subtree recursively, giving each child a level one deeper. getVisibleChildren
 * flattens the descendants reached through expanded children into row order. The adapter and view
 * holder read and flip the expanded and navigable flags directly.
 */
package com.miratia.app.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.adobe.rm.navigation.NavigationItemNode;

import java.util.ArrayList;
import java.util.List;

public class NavigationNodePresenter implements Parcelable {

  public static final Creator<NavigationNodePresenter> CREATOR = new Creator<NavigationNodePresenter>() {
    @Override
    public NavigationNodePresenter createFromParcel(Parcel source) {
      return new NavigationNodePresenter(source);
    }

    @Override
    public NavigationNodePresenter[] newArray(int size) {
      return new NavigationNodePresenter[size];
    }
  };
  public List<NavigationNodePresenter> children;
  public NavigationItemNode navigationItemNode;
  public boolean navigable;
  public boolean expanded;
  public int     level;

  public NavigationNodePresenter(NavigationItemNode navigationItemNode, int level) {
    this.navigationItemNode = navigationItemNode;
    // Roots are not navigable and start expanded. Every deeper node is navigable and starts
    // collapsed.
    this.navigable = level != 0;
    this.expanded = level == 0;
    this.level = level;
    buildChildren();
  }

  protected NavigationNodePresenter(Parcel in) {
    // Fields are read in the same order writeToParcel writes them. Children are written as a
    // nested typed list, so the whole subtree travels with each presenter.
    this.children = in.createTypedArrayList(NavigationNodePresenter.CREATOR);
    this.navigationItemNode = in.readParcelable(NavigationItemNode.class.getClassLoader());
    navigable = in.readByte() != 0;
    expanded = in.readByte() != 0;
    level = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(this.children);
    dest.writeParcelable(this.navigationItemNode, flags);
    dest.writeByte((byte) (navigable ? 1 : 0));
    dest.writeByte((byte) (expanded ? 1 : 0));
    dest.writeInt(level);
  }

  public void toggleExpansion() {
    expanded = !expanded;
  }

  /**
   * Lists every child in order and, for each expanded child, that child's own visible descendants
   * right after it. The presenter's own expanded flag is not consulted, so the adapter gets the
   * same list before and after toggling it.
   */
  public List<NavigationNodePresenter> getVisibleChildren() {
    List<NavigationNodePresenter> presenters = new ArrayList<>();

    if (hasChildren()) {

      for (NavigationNodePresenter presenter : children) {
        presenters.add(presenter);

        if (presenter.expanded) {
          presenters.addAll(presenter.getVisibleChildren());
        }
      }
    }
    return presenters;
  }

  private void buildChildren() {
    // Leaves keep children as null rather than an empty list; hasChildren covers both cases.
    if (navigationItemNode.hasChildren()) {
      children = new ArrayList<>();
      for (NavigationItemNode navigationItemNode : navigationItemNode.getChildren()) {
        NavigationNodePresenter presenter = new NavigationNodePresenter(
            navigationItemNode, this.level + 1);
        children.add(presenter);
      }
    }
  }

  public boolean hasChildren() {
    return children != null && !children.isEmpty();
  }
}
