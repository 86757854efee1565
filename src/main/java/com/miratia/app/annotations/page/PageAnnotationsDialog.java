/*
 * A dialog that lists the annotations on one reader page between a start location and an end
 * location. newInstance stores the arguments and onCreate reads them. onCreateView waits for the
 * host ReaderActivity's isReady signal to supply the page mapper and annotation repository, and
 * only then builds the list and subscribes to the repository query. A row tap navigates and closes
 * the dialog. Edit and create open the repository's editor dialog as a child fragment, and a
 * failed delete shows an alert. Every subscription joins one CompositeDisposable, which is
 * disposed in onDestroy.
 */
package com.miratia.app.annotations.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvavia.miratia.R;
import com.miratia.app.models.Annotation;
import com.miratia.app.models.AnnotationRepository;
import com.miratia.app.models.TextRange;
import com.miratia.app.models.queries.PageAnnotationsQuery;
import com.miratia.app.reader.NavigableActivity;
import com.miratia.app.reader.ReaderActivity;
import com.miratia.app.reader.mapping.PageMapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PageAnnotationsDialog extends DialogFragment implements PageAnnotationViewHolder.PageAnnotationListener {
    /**
     * These keys name the values in the arguments bundle written by newInstance and read back in
     * onCreate.
     */
    private static final String START_LOCATION = "start location";
    private static final String END_LOCATION = "end location";
    private static final String PAGE = "page";

    /**
     * This field and pageMapper stay null until isReady emits. The create, edit and delete
     * handlers depend on both being set.
     */
    private AnnotationRepository<Annotation> annotationRepository;

    private String startLocation;
    private String endLocation;
    private Integer page;

    private PageAnnotationsAdapter pageAnnotationsAdapter;

    /**
     * Created in onCreate, so it already exists when onCreateView adds its first subscription.
     */
    private CompositeDisposable compositeDisposable;

    @BindView(R.id.total)
    AppCompatTextView totalTextView;

    @BindView(R.id.pageNotesListView)
    RecyclerView pageNotesRecyclerView;

    @BindView(R.id.page_loading_layout)
    View pageLoadingLayout;

    private PageMapper pageMapper;

    /**
     * page must be non-null, because putInt unboxes it.
     */
    public static PageAnnotationsDialog newInstance(String startLocation, String endLocation, Integer page) {
        Bundle args = new Bundle();
        args.putString(START_LOCATION, startLocation);
        args.putString(END_LOCATION, endLocation);
        args.putInt(PAGE, page);

        PageAnnotationsDialog pageAnnotationsDialog = new PageAnnotationsDialog();
        pageAnnotationsDialog.setArguments(args);
        return pageAnnotationsDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();

        // This requires the dialog to have been built by newInstance, since getArguments is read
        // without a null check.
        startLocation = getArguments().getString(START_LOCATION);
        endLocation = getArguments().getString(END_LOCATION);
        // The default of 0 applies only when the page key is absent from the bundle.
        page = getArguments().getInt(PAGE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_annotations_new, container, false);
        ButterKnife.bind(this, view);

        // The cast requires the host activity to be a ReaderActivity. The list is built only after
        // the activity reports that its base is ready, since that base supplies both the mapper
        // and the repository.
        final Disposable disposable = ((ReaderActivity)getActivity()).isReady()
                .subscribe(base -> {
                    pageMapper = base.getPageMapper();
                    annotationRepository = base.getAnnotationRepository();
                    populateView();
                });
        compositeDisposable.add(disposable);

        // Drops the dialog's title bar. requestFeature must run before the window content is set,
        // and DialogFragment sets that content after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    private void populateView() {
        pageNotesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        pageNotesRecyclerView.addItemDecoration(new PageAnnotationsDecorator(getResources().getDimension(R.dimen.page_annotations_intrapadding),
                getResources().getDimension(R.dimen.page_annotations_finalpadding),
                ContextCompat.getColor(getContext(), R.color.miratia_mid_grey)));

        // The dialog itself serves as the row listener, so taps on rows arrive at onSelect, onEdit
        // and onDelete below.
        pageAnnotationsAdapter = new PageAnnotationsAdapter(this, pageMapper);
        pageNotesRecyclerView.setAdapter(pageAnnotationsAdapter);

        // Only the list half of the query's result pair is used. With three annotations, for
        // example, the total label is formatted with 3, the adapter gets those three rows, and the
        // loading overlay is hidden after the first emission.
        final Disposable disposable = annotationRepository.getListObservable(new PageAnnotationsQuery(startLocation, endLocation, page))
                .subscribe(annotationPair -> {
                    totalTextView.setText(getString(R.string.page_notes_titles_total, annotationPair.first.size()));
                    pageAnnotationsAdapter.setAnnotations(annotationPair.first);
                    pageLoadingLayout.setVisibility(View.GONE);
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every subscription added in this fragment, including the list query and any
        // pending editor dialog lookups.
        compositeDisposable.dispose();
    }

    @OnClick(R.id.fab)
    public void onCreateNote(View view) {
        // Builds a note anchored at the page's start. Both bookmarks are set to startLocation, so
        // the range has zero width and type "notes", and the page name comes from the mapper. The
        // editor dialog is then requested from the repository and shown on the main thread.
        final Disposable disposable = pageMapper.getName(startLocation)
                .map(pageName -> {
                    TextRange textRange = new TextRange();
                    textRange.startBookmark = startLocation;
                    textRange.endBookmark = startLocation;
                    textRange.page = page;
                    textRange.type = "notes";
                    textRange.pageName = pageName;
                    return textRange;
                })
                .flatMapSingle(textRange -> annotationRepository.getDialog(textRange))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dialogFragment -> dialogFragment.show(getChildFragmentManager(), dialogFragment.getClass().getSimpleName()));
        compositeDisposable.add(disposable);
    }

    /**
     * Casts the host to NavigableActivity, jumps to the annotation's start bookmark, and then
     * closes this dialog.
     */
    @Override
    public void onSelect(Annotation annotation) {
        ((NavigableActivity)getActivity()).gotoBookmark(annotation.getStartBookmark());
        dismiss();
    }

    @Override
    public void onEdit(Annotation annotation) {
        // The editor is shown on the main thread through the child fragment manager, so it belongs
        // to this dialog rather than to the activity.
        final Disposable disposable = annotationRepository.getDialog(annotation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dialogFragment -> dialogFragment.show(getChildFragmentManager(), dialogFragment.getClass().getSimpleName()));

        compositeDisposable.add(disposable);
    }

    @Override
    public void onDelete(Annotation annotation) {
        // Success needs no action here. Every failure is reported with the same message about
        // shared notes, whatever its cause.
        final Disposable disposable = annotationRepository.delete(annotation)
                .subscribe(() -> {
                }, throwable -> {
                    showError(getString(R.string.notes_error_cannot_delete_shared_note));
                });

        compositeDisposable.add(disposable);
    }

    /**
     * A plain alert with an OK button that only closes it.
     */
    private void showError(String errorMessage) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.generic_error_title)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.generic_ok, null)
                .show();
    }
}
