/*
 * Shows an edit dialog for one annotation on a sideloaded resource, where the user picks a
 * highlight colour, edits the note, and saves or deletes it. The resource id, the annotation and
 * the create flag travel in the fragment arguments, and after recreation they are restored from
 * saved state instead, so in-progress edits survive. Loading waits for the host activity's ready
 * signal, then looks up the resource, builds the annotation repository and fills the views. Save
 * and delete both go through that repository and dismiss the dialog when they complete. Every
 * subscription is held in one CompositeDisposable, which is disposed in onDestroy.
 */
package com.miratia.app.annotations;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solvavia.miratia.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.miratia.app.models.SideloadedAnnotation;
import com.miratia.app.models.SideloadedAnnotationRepository;
import com.miratia.app.models.SideloadedResource;
import com.miratia.app.models.SideloadedResourceRepository;
import com.miratia.app.models.queries.SideloadedResourceWithIdQuery;
import com.miratia.app.reader.HighlightColorOptionViewHolder;
import com.miratia.app.reader.HighlightColorPickerAdapter;
import com.miratia.app.reader.NewReaderActivity;
import com.miratia.app.reader.ReaderContextMenu;
import com.miratia.app.reader.mapping.PageMapper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

public class SideloadedAnnotationDialog extends DialogFragment
{

	/**
	 * Only the resource's id goes into the arguments, not the resource itself, and onCreateView
	 * reloads the resource from that id; the create flag later decides whether the delete button
	 * shows.
	 */
	public static SideloadedAnnotationDialog newInstance(SideloadedResource resource, SideloadedAnnotation annotation, boolean create)
	{
		Bundle args = new Bundle();
		args.putString(ID, resource.getId());
		args.putParcelable(ANNOTATION, annotation);
		args.putBoolean(CREATE, create);
		SideloadedAnnotationDialog fragment = new SideloadedAnnotationDialog();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * These keys are shared by the arguments bundle and the saved-state bundle, so both branches
	 * of onCreate read the same names.
	 */
	private static final String ID = "id";
	private static final String ANNOTATION = "annotation";
	private static final String CREATE = "create";

	private String id;
	/**
	 * This is a working copy that colour picks and note typing change in place, and it is what
	 * save writes and what onSaveInstanceState stores.
	 */
	private SideloadedAnnotation annotation;
	private CompositeDisposable compositeDisposable;
	private SideloadedResource resource;
	/**
	 * Set only after the resource query emits, and used by both save and delete.
	 */
	private SideloadedAnnotationRepository annotationRepository;
	private SideloadedResourceRepository resourceRepository;
	private PageMapper pageMapper;
	@BindView(R.id.excerpt) AppCompatTextView excerptTextView;
	@BindView(R.id.excerpt_container2) View excerptContainer;
	@BindView(R.id.page) AppCompatTextView pageTextView;
	@BindView(R.id.note) @SuppressWarnings("WeakerAccess") AppCompatEditText noteEditText;
	@BindView(R.id.highlight_colors) RecyclerView highlightColorsRecyclerView;
	@BindView(R.id.page_loading_layout) View pageLoadingLayout;
	@BindView(R.id.delete) View deleteButton;
	/**
	 * When true, the delete button is hidden.
	 */
	private boolean create;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Saved state comes first so that the restored annotation keeps the user's unsaved colour
		// and note edits, rather than the original argument.
		if (savedInstanceState != null)
		{
			id = savedInstanceState.getString(ID);
			annotation = savedInstanceState.getParcelable(ANNOTATION);
			create = savedInstanceState.getBoolean(CREATE);
		}
		else
		{
			id = getArguments().getString(ID);
			annotation = getArguments().getParcelable(ANNOTATION);
			create = getArguments().getBoolean(CREATE);
		}

		compositeDisposable = new CompositeDisposable();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Disposing cancels the ready and resource subscriptions and any pending save or delete,
		// so none of their callbacks run after the fragment is gone.
		compositeDisposable.dispose();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString(ID, id);
		outState.putParcelable(ANNOTATION, annotation);
		outState.putBoolean(CREATE, create);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.miratia_annotation_dialog_fragment, container, false);

		// Binding must come before the layout manager is set, because binding is what assigns
		// highlightColorsRecyclerView.
		ButterKnife.bind(this, view);
		// Colour swatches are laid out in a row and packed against the end edge.
		FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext(), FlexDirection.ROW);
		flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_END);
		highlightColorsRecyclerView.setLayoutManager(flexboxLayoutManager);

		// The host must be a NewReaderActivity, because its isReady stream supplies the navigator
		// whose page mapper turns bookmarks into page names.
		NewReaderActivity activity = (NewReaderActivity) getActivity();
		compositeDisposable.add(activity.isReady().subscribe(navigator -> {
			pageMapper = navigator.getPageMapper();
			resourceRepository = new SideloadedResourceRepository(getContext());
			// firstOrError takes only the first emitted pair, so later changes to the resource
			// never repopulate the dialog and overwrite the user's edits; an empty stream becomes
			// an error instead.
			Disposable disposable = resourceRepository.getObservable(new SideloadedResourceWithIdQuery(id))
					.firstOrError()
					.subscribe(pair -> {
						resource = pair.first;
						annotationRepository = new SideloadedAnnotationRepository(getContext(), resource);
						populateView();
					});
			compositeDisposable.add(disposable);
			// The keyboard is requested visible for the note field, and resize mode lets the
			// dialog shrink to stay above it.
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}));
		return view;
	}

	private void populateView()
	{
		deleteButton.setVisibility(create ? View.GONE : View.VISIBLE);
		setColor();
		// An empty or null excerpt leaves the excerpt view as the layout defines it.
		if (!TextUtils.isEmpty(annotation.getExcerpt()))
		{
			excerptTextView.setText(annotation.getExcerpt());
		}
		// blockingGet waits for the page name, which is then shown in brackets; for example, a
		// name of 12 becomes "(12)".
		String name = pageMapper.getName(annotation.getStartBookmark()).blockingGet();
		pageTextView.setText(String.format("(%s)", name));
		noteEditText.setText(annotation.getNoteText());
		// The loading layout is hidden last, so the content appears only after every field is
		// filled.
		pageLoadingLayout.setVisibility(View.GONE);
	}

	private void setColor()
	{
		// The subscriber below reads each pair as a swatch position and a colour string.
		BehaviorSubject<Pair<Integer, String>> colorBehaviorSubject = BehaviorSubject.create();
		HighlightColorPickerAdapter highlightColorPickerAdapter = new HighlightColorPickerAdapter(ReaderContextMenu.getColors(), colorBehaviorSubject, annotation.getColour(), false);
		highlightColorsRecyclerView.setAdapter(highlightColorPickerAdapter);
		compositeDisposable.add(colorBehaviorSubject.subscribe((Pair<Integer, String> colorPositionIntegerPair) -> {
			// Each currently attached swatch holder is given the chosen position through uncheck;
			// holders not attached to the RecyclerView are not visited.
			for (int i = 0; i < highlightColorsRecyclerView.getChildCount(); i++)
			{
				HighlightColorOptionViewHolder highlightColorOptionViewHolder = (HighlightColorOptionViewHolder) highlightColorsRecyclerView.getChildViewHolder(highlightColorsRecyclerView.getChildAt(i));
				highlightColorOptionViewHolder.uncheck(colorPositionIntegerPair.first);
			}
			// The colour string goes through Color.parseColor, so it must be a form that method
			// accepts, such as #RRGGBB, and the excerpt tint uses half alpha.
			annotation.setColour(colorPositionIntegerPair.second);
			excerptContainer.setBackgroundColor(ReaderContextMenu.adjustAlpha(Color.parseColor(colorPositionIntegerPair.second), 0.5f));
		}));
		// This paints the first tint from the stored colour, because a BehaviorSubject created
		// empty emits nothing until a swatch is picked.
		excerptContainer.setBackgroundColor(ReaderContextMenu.adjustAlpha(Color.parseColor(annotation.getColour()), 0.5f));
	}

	@OnTextChanged(R.id.note)
	public void onNoteTextChange(Editable editable)
	{
		// The field is read directly rather than through the editable argument, and every change
		// updates the annotation, so save and saved state always see the latest text.
		annotation.setNoteText(noteEditText.getText().toString());
	}

	@OnClick(R.id.save)
	public void onSave(View view)
	{
		save();
	}

	@OnClick(R.id.delete)
	public void onDelete(View view)
	{
		// The dialog dismisses only once the delete completes, and the disposable is tracked so
		// that a dialog destroyed mid-delete drops the callback.
		Disposable disposable = annotationRepository.delete(annotation)
				.subscribe(this::dismiss);
		compositeDisposable.add(disposable);
	}

	private void save()
	{
		// The same create call runs whether or not the create flag is set.
		Disposable disposable = annotationRepository.create(annotation)
				.subscribe(this::dismiss);
		compositeDisposable.add(disposable);
	}
}
