/*
 * Shows a dialog for editing one annotation's highlight colour, note and optional email
 * recipients, and for saving, deleting or sharing it to Facebook or OneNote. Once the host reader
 * signals it is ready, the dialog takes the reader's page mapper, loads the resource by id, builds
 * the annotation repository and only then fills the views. Edits go straight into the annotation
 * object, which is kept through saved state. Every subscription joins one CompositeDisposable,
 * which is disposed in onDestroy.
 */
package com.miratia.app.annotations;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.solvavia.miratia.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.miratia.app.models.MiratiaAnnotation;
import com.miratia.app.models.MiratiaAnnotationRepository;
import com.miratia.app.models.MiratiaResource;
import com.miratia.app.models.MiratiaResourceRepository;
import com.miratia.app.models.queries.MiratiaResourceWithIdQuery;
import com.miratia.app.onedrive.OneNote;
import com.miratia.app.onedrive.OneNoteActivity;
import com.miratia.app.reader.HighlightColorOptionViewHolder;
import com.miratia.app.reader.HighlightColorPickerAdapter;
import com.miratia.app.reader.NewReaderActivity;
import com.miratia.app.reader.ReaderContextMenu;
import com.miratia.app.reader.mapping.PageMapper;

import java.util.regex.Pattern;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

public class MiratiaAnnotationDialog extends DialogFragment {

    private static final String ANNOTATION = "annotation";

    /**
     * The full resource is queried again from this id in onCreateView rather than passed in.
     */
    private String id;
    private MiratiaAnnotation annotation;
    /**
     * Together with annotationRepository, this stays null until the resource query emits, so save,
     * delete and the share handlers depend on that load having finished.
     */
    private MiratiaResource resource;
    private CompositeDisposable compositeDisposable;
    private MiratiaAnnotationRepository annotationRepository;
    private MiratiaResourceRepository miratiaResourceRepository;

    private PageMapper pageMapper;
    @BindView(R.id.excerpt)
    AppCompatTextView excerptTextView;
    @BindView(R.id.excerpt_container2)
    View excerptContainer;
    @BindView(com.facebook.R.id.page)
    AppCompatTextView pageTextView;
    @BindView(R.id.note)
    AppCompatEditText noteEditText;
    @BindView(R.id.page_loading_layout)
    View pageLoadingLayout;
    @BindView(R.id.save)
    MaterialButton saveButton;
    @BindView(R.id.delete)
    View deleteButton;
    @BindView(R.id.highlight_colors)
    RecyclerView highlightColorsRecyclerView;
    @BindView(R.id.sharing_layout)
    View sharingLayout;
    @BindView(R.id.email_layout)
    View emailLayout;
    @BindView(R.id.email_edittext)
    TextInputEditText emailEditText;

    /**
     * Only the resource id is stored, along with the parcelable annotation.
     */
    public static MiratiaAnnotationDialog newInstance(MiratiaResource resource, MiratiaAnnotation annotation) {
        Bundle args = new Bundle();

        args.putString("id", resource.getId());
        args.putParcelable(ANNOTATION, annotation);

        MiratiaAnnotationDialog fragment = new MiratiaAnnotationDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments, so a recreated dialog keeps the edited
        // colour, note and recipients.
        if (savedInstanceState != null) {
            id = savedInstanceState.getString("id");
            annotation = savedInstanceState.getParcelable(ANNOTATION);
        } else {
            id = getArguments().getString("id");
            annotation = getArguments().getParcelable(ANNOTATION);
        }
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops pending queries and repository calls, so their callbacks, dismiss
        // included, are no longer delivered.
        compositeDisposable.dispose();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", id);
        outState.putParcelable(ANNOTATION, annotation);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.miratia_annotation_dialog_fragment, container, false);
        ButterKnife.bind(this, view);
        sharingLayout.setVisibility(View.VISIBLE);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext(), FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_END);
        highlightColorsRecyclerView.setLayoutManager(layoutManager);

        // The host must be a NewReaderActivity, and the loading layout stays visible until
        // populateView hides it.
        NewReaderActivity readerActivity = (NewReaderActivity) getActivity();
        compositeDisposable.add(readerActivity.isReady()
                .subscribe(reader -> {
                    pageMapper = reader.getPageMapper();
                    miratiaResourceRepository = new MiratiaResourceRepository();
                    // firstOrError keeps only the first result, so later repository changes do not
                    // refill the view, and a query that completes empty ends in an error.
                    Disposable pageMapResource = miratiaResourceRepository.getObservable(new MiratiaResourceWithIdQuery(id))
                            .firstOrError()
                            .subscribe(resourceResult -> {
                                // The first element of the result pair is the resource.
                                // populateView must run only after it, the repository and
                                // pageMapper are all set.
                                resource = (MiratiaResource) resourceResult.first;
                                annotationRepository = new MiratiaAnnotationRepository(getContext(), resource);
                                populateView();
                            });
                    compositeDisposable.add(pageMapResource);
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }));
        return view;
    }

    @OnClick(R.id.email_share)
    public void onEmailShareClick(View view) {
        // This visibility is what onSave checks to choose between save and saveAndShare, and the
        // button label follows it.
        if (emailLayout.getVisibility() == View.GONE) {
            emailLayout.setVisibility(View.VISIBLE);
            saveButton.setText("Save and share");
        } else {
            emailLayout.setVisibility(View.GONE);
            saveButton.setText("Save");
        }
    }

    @OnClick(R.id.facebook_share)
    public void onFacebookShareClick(View view) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(noteLinkGenerator())
                .build();

        ShareDialog.show(getActivity(), content);
    }

    /**
     * Appends "detail" and the resource id as path segments to the base URI from resources, then
     * adds title, lowercased format, page and the live note text as query parameters. The page is
     * stored zero based, so page 0 is sent as page=1.
     */
    private Uri noteLinkGenerator() {
        return Uri.parse(getString(R.string.o365_uri))
                .buildUpon()
                .appendPath("detail")
                .appendPath(String.valueOf(resource.getId()))
                .appendQueryParameter("title", resource.getResource().getTitle())
                .appendQueryParameter("bt", resource.getResource().getFormat().toLowerCase())
                .appendQueryParameter("page", String.valueOf(annotation.getPage() + 1))
                .appendQueryParameter("note", noteEditText.getText().toString())
                .build();
    }

    @OnClick(R.id.onenote_share)
    public void onOneNoteShareClick(View view) {
        // Uses the note text currently in the field, not a saved one, and hands it to the host's
        // OneNote login flow, so the host must also be a OneNoteActivity.
        OneNote oneNote = new OneNote(noteEditText.getText().toString(),
                annotation.getExcerpt(),
                annotation.getPageName(),
                resource.getResource().getTitle());
        OneNoteActivity oneNoteActivity = (OneNoteActivity) getActivity();
        oneNoteActivity.loginRequest(oneNote);
    }

    private void populateView() {
        // Status 1 marks a deleted annotation
        deleteButton.setVisibility(annotation.getStatus() == MiratiaAnnotation.CREATE_PENDING ? View.GONE : View.VISIBLE);

        setColor();

        // An empty or null excerpt leaves the view as inflated. The two-argument fromHtml exists
        // only from API 24, hence the version branch.
        if (!TextUtils.isEmpty(annotation.getExcerpt())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                excerptTextView.setText(Html.fromHtml(annotation.getExcerpt(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                excerptTextView.setText(Html.fromHtml(annotation.getExcerpt()));
            }
        }
        // The page name is resolved on the Adobe scheduler and shown on the main thread in
        // parentheses, so a page named 12 reads (12). It can arrive after the loading layout is
        // already hidden.
        compositeDisposable.add(pageMapper.getName(annotation.getStartBookmark())
                .subscribeOn(AdobeSchedulers.scheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageName -> {
                    pageTextView.setText(String.format("(%s)", pageName));
                }));

        // Setting the text fires the note watcher, which writes the same text back into the
        // annotation.
        noteEditText.setText(annotation.getNoteText());

        pageLoadingLayout.setVisibility(View.GONE);
    }

    private void setColor() {
        // The adapter publishes each pick here as a pair of an integer and a colour string.
        BehaviorSubject<Pair<Integer, String>> colorPublisher = BehaviorSubject.create();

        HighlightColorPickerAdapter highlightColorPickerAdapter = new HighlightColorPickerAdapter(ReaderContextMenu.getColors(), colorPublisher, annotation.getColour(), false);
        highlightColorsRecyclerView.setAdapter(highlightColorPickerAdapter);
        compositeDisposable.add(colorPublisher.subscribe(pair -> {
            // Only rows currently attached to the RecyclerView are visited, and each holder
            // receives pair.first through uncheck.
            for (int i = 0; i < highlightColorsRecyclerView.getChildCount(); i++) {
                HighlightColorOptionViewHolder viewHolder = (HighlightColorOptionViewHolder) highlightColorsRecyclerView.getChildViewHolder(highlightColorsRecyclerView.getChildAt(i));
                viewHolder.uncheck(pair.first);
            }
            // The pick is stored on the annotation at once, and the excerpt is tinted with it at
            // alpha factor 0.5f.
            annotation.setColour(pair.second);
            excerptContainer.setBackgroundColor(ReaderContextMenu.adjustAlpha(Color.parseColor(pair.second), 0.5f));
        }));
        // This sets the initial tint before any pick. Color.parseColor throws on a colour string
        // it cannot parse.
        excerptContainer.setBackgroundColor(ReaderContextMenu.adjustAlpha(Color.parseColor(annotation.getColour()), 0.5f));
    }

    @OnTextChanged(R.id.note)
    public void onNoteTextChange(Editable editable) {
        // Runs on every change, so save and saved state always carry the field's current text.
        annotation.setNoteText(noteEditText.getText().toString());
    }

    @OnClick(R.id.save)
    public void onSave(View view) {
        if (emailLayout.getVisibility() == View.VISIBLE) {
            saveAndShare(emailEditText.getText().toString());
        } else {
            save();
        }
    }

    @OnClick(R.id.delete)
    public void onDelete(View view) {
        // The dialog closes only once the repository's delete completes.
        compositeDisposable.add(annotationRepository.delete(annotation)
                .subscribe(this::dismiss));
    }

    private void save() {
        // create also serves for updates, and the dialog closes when it completes.
        Disposable annotationUpdate = annotationRepository.create(annotation)
                .subscribe(this::dismiss);
        compositeDisposable.add(annotationUpdate);
    }

    private void saveAndShare(String emails) {
        // Invalid input shows an error and keeps the dialog open without saving.
        if (!emailsAreValid(emails)) {
            emailEditText.setError("Non valid emails");
        } else {
            annotation.setEmailTo(emails);
            Disposable annotationUpdate = annotationRepository.create(annotation)
                    .subscribe(this::dismiss);
            compositeDisposable.add(annotationUpdate);
        }
    }

    private boolean emailsAreValid(String emails) {
        // Splits on commas with any whitespace around them, so two addresses joined by " , " give
        // two entries. Whitespace before the first or after the last address stays and fails the
        // match. An empty string yields one empty entry, which fails, while a trailing comma is
        // dropped by split and does not fail.
        String[] emailsList = emails.split("\\s*,\\s*");
        for (String email : emailsList) {
            Pattern p = Patterns.EMAIL_ADDRESS;
            if (!p.matcher(email).matches()) {
                return false;
            }
        }
        return true;
    }
}
