/*
 * Shows a reader's annotations or bookmarks in a RecyclerView. The hosting NewReaderActivity must
 * signal readiness first; its callback then supplies the page mapper and annotation repository and
 * builds the list. The adapter's events are wired here: a tap jumps to the annotation's start
 * bookmark, a long press shows a dialog the repository builds, and a delete request removes the
 * annotation. The list itself follows a repository query over the types passed in the arguments.
 * Every subscription goes into one CompositeDisposable, which is created in onCreate, cleared in
 * onDestroyView and disposed in onDestroy.
 */
package com.miratia.app.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvavia.miratia.R;
import com.miratia.app.annotations.page.PageAnnotationsDecorator;
import com.miratia.app.models.Annotation;
import com.miratia.app.models.AnnotationRepository;
import com.miratia.app.models.queries.AnnotationsQuery;
import com.miratia.app.reader.mapping.PageMapper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class AnnotationFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Assigned only inside the readiness callback and null before it, so populateView must run
     * after that point.
     */
    private AnnotationRepository<Annotation> annotationRepository;
    /**
     * Bundle keys. TYPES holds the String[] handed to AnnotationsQuery; TYPE holds the adapter
     * mode string, which AnnotationsAdapter compares against its ANNOTATIONS and BOOKMARKS
     * constants.
     */
    private static final String TYPES = "TYPES";
    private static final String TYPE = "TYPE";
    
    private CompositeDisposable compositeDisposable;
    private AnnotationsAdapter adapter;
    private PageMapper pageMapper;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; all inputs
     * travel in the arguments set by newInstance.
     */
    public AnnotationFragment() {
    }

    /**
     * Despite its name, annotationsAdapter is the mode string stored under TYPE, not an adapter
     * instance.
     */
    public static AnnotationFragment newInstance(String[] types, String annotationsAdapter) {
        Bundle args = new Bundle();
        args.putStringArray(TYPES, types);
        args.putString(TYPE, annotationsAdapter);
        AnnotationFragment fragment = new AnnotationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This lives from onCreate to onDestroy; subscriptions added in onCreateView are
        // cleared with the view in onDestroyView.
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        compositeDisposable.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After dispose, any disposable later added to this container is disposed at once rather
        // than kept.
        compositeDisposable.dispose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.annotations_list_view, container, false);
        ButterKnife.bind(this, view);

        // The cast requires the host to be a NewReaderActivity and throws ClassCastException for
        // any other host.
        NewReaderActivity activity = ((NewReaderActivity) getActivity());
        compositeDisposable.add(
                activity.isReady()
                        .subscribe(reader -> {
                            // Both fields are set before populateView because it reads both of
                            // them.
                            pageMapper = reader.getPageMapper();
                            annotationRepository = reader.getAnnotationRepository();
                            
                            populateView();
                        })
        );


        return view;
    }

    private void populateView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        
        // Divider between rows, using the intrapadding dimension, a second argument of 0, and the
        // mid grey colour.
        recyclerView.addItemDecoration(new PageAnnotationsDecorator(
                getResources().getDimension( R.dimen.page_annotations_intrapadding ),
                0,
                ContextCompat.getColor(getContext(), R.color.miratia_mid_grey)
        ));

        adapter = new AnnotationsAdapter(pageMapper, getArguments().getString(TYPE));
        recyclerView.setAdapter(adapter);
        
        // Annotation selected in list
        compositeDisposable.add(adapter.getAnnotationSelectedObservable()
                .subscribe(annotation -> {
                    // The start bookmark string is the location that navigation jumps to.
                    gotoBookmark(annotation.getStartBookmark());
                }));

        // Annotation long-pressed in list
        compositeDisposable.add(adapter.getAnnotationLongPressObservable()
                .flatMap(annotation -> annotationRepository.getDialog(annotation).toObservable())
                .subscribe(dialogFragment -> {
                    // The repository result is flattened into the stream, so each long press shows
                    // one dialog on the child fragment manager.
                    dialogFragment.show(getChildFragmentManager(), "Annotation dialog");
                }));

        // Delete annotation
        compositeDisposable.add(adapter.getAnnotationDeleteObservable()
                .flatMapCompletable(annotation -> annotationRepository.delete(annotation).onErrorComplete())
                .subscribe());
        
        
        // Populate annotations
        AnnotationsQuery query = new AnnotationsQuery(getArguments().getStringArray(TYPES));
        // listPair.first is the current list and listPair.second its change set; setAnnotations
        // uses them to pick a full refresh or per-range notifications.
        Disposable disposable = annotationRepository.getListObservable(query)
                .subscribe(listPair -> adapter.setAnnotations(listPair.first, listPair.second));

        compositeDisposable.add(disposable);
    }
    
    private void gotoBookmark(String position) {
        // A parent fragment, when there is one, takes precedence over the activity; whichever is
        // used must implement NavigableActivity.
        NavigableActivity p = getParentFragment() != null ? ((NavigableActivity) getParentFragment()) : ((NavigableActivity) getActivity());
        p.gotoBookmark(position);
    }
}
