/*
 * Describes one search match: its page, offsets, surrounding context, bookmarks and term.
 */
package com.miratia.app.models;

public interface SearchItem {

	int getPage();
	int getProgress();
	int getMatchIndex();
	int getMatchLength();
	String getContext();
	String getName();
	String getStartBookmark();
	String getEndBookmark();
	String getTerm();

}
