/*
 * Connects SideloadedAnnotationDialog's annotated fields and handlers to views found in the
 * inflated layout, and unbind undoes all of it. The constructor looks up each required view and
 * assigns it to its field. It adds a text watcher to the note field that forwards to
 * onNoteTextChange, and click listeners on delete and save. References to the views that carry
 * listeners are kept so that unbind can remove exactly the listeners it added.
 */
package com.miratia.app.annotations;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class SideloadedAnnotationDialog_ViewBinding implements Unbinder
{
	private SideloadedAnnotationDialog target;

	private View view7f0a01b5;

	private TextWatcher view7f0a01b5TextWatcher;

	private View view7f0a00df;

	private View view7f0a030e;

	@UiThread
	public SideloadedAnnotationDialog_ViewBinding(SideloadedAnnotationDialog target, View source)
	{
		this.target = target;

		// The findRequired helpers fail when the id is missing or the view has the wrong type, and
		// the quoted text names the field or method in the error message.
		target.excerptTextView = Utils.findRequiredViewAsType(source, R.id.excerpt, "field 'excerptTextView'",
				AppCompatTextView.class);
		target.excerptContainer = Utils.findRequiredView(source, R.id.excerpt_container2, "field 'excerptContainer'");
		target.pageTextView = Utils.findRequiredViewAsType(source, R.id.page, "field 'pageTextView'",
				AppCompatTextView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.note, "field 'noteEditText' and method 'onNoteTextChange'");
		target.noteEditText = Utils.castView(view, R.id.note, "field 'noteEditText'", AppCompatEditText.class);
		view7f0a01b5 = view;
		// Only onTextChanged forwards; it casts the CharSequence to Editable to match the
		// handler's parameter type.
		view7f0a01b5TextWatcher = new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
			{
				target.onNoteTextChange(Utils.castParam(p0, "onTextChanged", 0, "onNoteTextChange", 0, Editable.class));
			}

			@Override
			public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
			{
			}

			@Override
			public void afterTextChanged(Editable p0)
			{
			}
		};
		((TextView) view).addTextChangedListener(view7f0a01b5TextWatcher);
		target.pageLoadingLayout = Utils.findRequiredView(source, R.id.page_loading_layout, "field 'pageLoadingLayout'");
		view = Utils.findRequiredView(source, R.id.delete, "field 'deleteButton' and method 'onDelete'");
		target.deleteButton = view;
		view7f0a00df = view;
		// DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap does not
		// start two deletes.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onDelete(p0);
			}
		});
		target.highlightColorsRecyclerView = Utils.findRequiredViewAsType(source, R.id.highlight_colors, "field 'highlightColorsRecyclerView'", RecyclerView.class);
		// Save has a click handler but no matching field in the dialog.
		view = Utils.findRequiredView(source, R.id.save, "method 'onSave'");
		view7f0a030e = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onSave(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind()
	{
		SideloadedAnnotationDialog target = this.target;
		// Because target is cleared on the first call, a second unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the dialog's view fields lets it release the views after its view is destroyed.
		target.excerptTextView = null;
		target.excerptContainer = null;
		target.pageTextView = null;
		target.noteEditText = null;
		target.pageLoadingLayout = null;
		target.deleteButton = null;
		target.highlightColorsRecyclerView = null;

		((TextView) view7f0a01b5).removeTextChangedListener(view7f0a01b5TextWatcher);
		view7f0a01b5TextWatcher = null;
		view7f0a01b5 = null;

		// The listeners are detached from the views themselves, so the views stop referencing the
		// dialog through them.
		view7f0a00df.setOnClickListener(null);
		view7f0a00df = null;
		view7f0a030e.setOnClickListener(null);
		view7f0a030e = null;
	}
}
