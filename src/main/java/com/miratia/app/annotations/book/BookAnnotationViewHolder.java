/*
 * Binds one annotation to a list row, showing its page name, modification date, note and excerpt,
 * and builds the row's long-press context menu. Both taps and menu creation are reported to the
 * listener along with the current annotation, so the owner knows which item a later menu choice
 * refers to. The menu item ids are public so that owner can match them.
 */
package com.miratia.app.annotations.book;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.Annotation;
import com.miratia.app.reader.mapping.PageMapper;

import java.text.DateFormat;
import java.util.Date;

public class BookAnnotationViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener
{
	/**
	 * These are the ids the owner compares against the selected menu item.
	 */
	public static final int MENU_ITEM_DELETE = 1;
	public static final int MENU_ITEM_EDIT = 2;
	public static final int MENU_ITEM_SEND_TO_ONE_NOTE = 3;
	private final Context context;
	private final BookAnnotationViewHolderListener listener;

	@BindView(R.id.bookmark_list_item) View listItem;
	@BindView(R.id.bookmark_note) TextView noteTextView;
	@BindView(R.id.bookmark_excerpt) TextView excerptTextView;
	@BindView(R.id.bookmark_page_number) TextView pageNumberTextView;
	@BindView(R.id.bookmark_date_modified) TextView dateModifiedTextView;

	private Annotation item;
	private final PageMapper pageMapper;

	public BookAnnotationViewHolder(View itemView, BookAnnotationViewHolderListener listener, PageMapper pageMapper)
	{
		super(itemView);
		context = itemView.getContext();
		this.listener = listener;
		this.pageMapper = pageMapper;
		ButterKnife.bind(this, itemView);

		listItem.setOnCreateContextMenuListener(this);
	}

	/**
	 * If the page lookup throws anything, including from blockingGet, the row shows "Cover" in
	 * place of a page name.
	 */
	public void setItem(Annotation item)
	{
		this.item = item;

		try {
			String pageName = pageMapper.getName(item.getStartBookmark()).blockingGet();
			pageNumberTextView.setText(context.getString(R.string.note_item_page_label, pageName));
		} catch (Exception ignored) {
			pageNumberTextView.setText(context.getString(R.string.note_item_page_label, "Cover"));
		}

		// The value is treated as seconds and multiplied by 1000 to give the milliseconds that
		// Date expects; for example, 1,600,000,000 becomes 1,600,000,000,000.
		long posix = item.getDateModified();
		String dateString = DateFormat.getDateTimeInstance().format(new Date(posix * 1000L));
		dateModifiedTextView.setText(dateString);
		noteTextView.setText(context.getString(R.string.note_item_title_note, item.getNote()));
		excerptTextView.setText(context.getString(R.string.note_item_title_excerpt, item.getExcerpt()));
		// An empty or null note or excerpt hides its row instead of showing a bare title.
		noteTextView.setVisibility(TextUtils.isEmpty(item.getNote()) ? View.GONE : View.VISIBLE);
		excerptTextView.setVisibility(TextUtils.isEmpty(item.getExcerpt()) ? View.GONE : View.VISIBLE);
	}

	@OnClick(R.id.bookmark_list_item)
	public void onClick(View view)
	{
		listener.onSelected(view, item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		// The listener is told first, before any item is added, so it can record which annotation
		// the menu belongs to.
		listener.onContextMenu(view, item);
		menu.add(0, MENU_ITEM_DELETE, 0, R.string.generic_delete);

		// The checks run in order: bookmarks are matched first, then notes or any annotation for
		// which sameStartEnd is true get the note menu, then highlights; any other type gets only
		// delete.
		if (item.getNoteType().equals("bookmarks"))
		{
			menu.setHeaderTitle(context.getString(R.string.annotations_title_bookmark_options));
			menu.add(0, MENU_ITEM_EDIT, 0, R.string.annotation_title_edit_bookmark);
		}

		else if (item.getNoteType().equals("notes") || item.sameStartEnd())
		{
			menu.setHeaderTitle(context.getString(R.string.annotations_title_note_options));
			menu.add(0, MENU_ITEM_EDIT, 0, R.string.annotation_title_edit_note);
		}

		else if (item.getNoteType().equals("highlight"))
		{
			menu.setHeaderTitle(context.getString(R.string.annotations_title_highlight_options));
			menu.add(0, MENU_ITEM_EDIT, 0, R.string.annotation_title_edit_highlight);
		}

		// The send option is added only while the app reports being online.
		if (ReaderApp.inst().isOnline())
		{
			menu.add(0, BookAnnotationViewHolder.MENU_ITEM_SEND_TO_ONE_NOTE, 0, R.string.onenote_label_send).setEnabled(true);
		}
	}

	public interface BookAnnotationViewHolderListener
	{
		void onSelected(View view, Annotation note);
		void onContextMenu(View view, Annotation note);
	}
}
