/*
 * A tree node for one navigation entry, holding a title, a destination string, a long handler and
 * a list of children. It can be written to and read from a Parcel, and children are parceled
 * recursively through CREATOR.
 */
package com.adobe.rm.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NavigationItemNode implements Parcelable {
    /**
     * Stays null until a child is added, so getChildren can return null. Call hasChildren before
     * iterating.
     */
    private List<NavigationItemNode> children;
    private String title;
    private String dest;
    private long handler;

    public NavigationItemNode() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them: children, title, dest, handler. A
     * change to one method needs the same change in the other.
     */
    protected NavigationItemNode(Parcel in) {
        children = in.createTypedArrayList(NavigationItemNode.CREATOR);
        title = in.readString();
        dest = in.readString();
        handler = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, and createTypedArrayList turns that marker back
        // into null, so a leaf keeps a null list after a round trip.
        dest.writeTypedList(children);
        dest.writeString(title);
        // The parameter dest hides the field, so the field is reached through this.
        dest.writeString(this.dest);
        dest.writeLong(handler);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NavigationItemNode> CREATOR = new Creator<NavigationItemNode>() {
        @Override
        public NavigationItemNode createFromParcel(Parcel in) {
            return new NavigationItemNode(in);
        }

        @Override
        public NavigationItemNode[] newArray(int size) {
            return new NavigationItemNode[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addChild(NavigationItemNode child) {
        if (children == null)
            children = new ArrayList<>();

        children.add(child);
    }

    public void addChildren(List<NavigationItemNode> myChildren) {
        if (children == null)
            children = new ArrayList<>();

        // ArrayList.addAll throws NullPointerException when given a null list.
        children.addAll(myChildren);
    }

    /**
     * Returns the internal list itself, so changes made by the caller change this node.
     */
    public List<NavigationItemNode> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    public void setHandler(long handler) {
        this.handler = handler;
    }

    public long getHandler() {
        return handler;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public String getDest() {
        return dest;
    }
}
