/*
 * Wires BookAnnotationViewHolder's row view and text fields to views from the item layout, routes
 * row clicks to its onClick, and unbind clears all of it again. The row is both a field and a
 * click target, so its reference is kept separately for unbind to remove the listener.
 */
package com.miratia.app.annotations.book;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class BookAnnotationViewHolder_ViewBinding implements Unbinder
{
	private BookAnnotationViewHolder target;

	private View view7f0a0165;

	@UiThread
	public BookAnnotationViewHolder_ViewBinding(BookAnnotationViewHolder target, View source)
	{
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.bookmark_list_item, "field 'listItem' and method 'onClick'");
		target.listItem = view;
		view7f0a0165 = view;
		// The debouncing listener ignores rapid repeat taps, so a quick double tap does not report
		// the row twice.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		target.noteTextView = Utils.findRequiredViewAsType(source, R.id.bookmark_note, "field 'noteTextView'", TextView.class);
		target.excerptTextView = Utils.findRequiredViewAsType(source, R.id.bookmark_excerpt, "field 'excerptTextView'", TextView.class);
		target.pageNumberTextView = Utils.findRequiredViewAsType(source, R.id.bookmark_page_number, "field 'pageNumberTextView'", TextView.class);
		target.dateModifiedTextView = Utils.findRequiredViewAsType(source, R.id.bookmark_date_modified, "field 'dateModifiedTextView'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		BookAnnotationViewHolder target = this.target;
		// target is cleared on the first call, so unbinding twice throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.listItem = null;
		target.noteTextView = null;
		target.excerptTextView = null;
		target.pageNumberTextView = null;
		target.dateModifiedTextView = null;

		view7f0a0165.setOnClickListener(null);
		view7f0a0165 = null;
	}
}
