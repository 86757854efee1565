/*
 * Shows one page as a stack of views: the tiled image viewer at the bottom, then annotation,
 * text-selection and search overlays, with the loading view on top while the viewer has no
 * contents. Touches go first to the selection helper, then to the annotation helper, and only then
 * to the viewer, whose taps are split into left, center and right thirds for the listener. Binding
 * a position clears the page, resolves its location pair through the renderer, and starts
 * throttled bookmark and annotation queries for it. All subscriptions live in one
 * CompositeDisposable that detaching clears and reattaching rebuilds. The renderer, page mapper
 * and annotation repository must be set before a position is bound.
 */
package com.miratia.app.reader.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.miratia.app.models.Annotation;
import com.miratia.app.models.AnnotationRepository;
import com.miratia.app.models.SearchItemRepository;
import com.miratia.app.models.TextRange;
import com.miratia.app.models.queries.PageAnnotationsQuery;
import com.miratia.app.models.queries.PageBookmarksQuery;
import com.miratia.app.reader.mapping.PageMapper;
import com.miratia.app.utils.Trio;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TiledPage extends FrameLayout implements TileImageViewer.TileImageListener {

    /**
     * Holds every subscription of the page; it is cleared on detach, which is why the attach path
     * adds them again.
     */
    private CompositeDisposable compositeDisposable;

    private TileImageViewer tileImageViewer;

    private LoadingView loadingView;

    private SinglePageRenderer pageRenderer;

    private SearchHelper searchHelper;

    private TextSelectorHelper textSelectorHelper;

    private AnnotationsHelper annotationsHelper;

    /**
     * Handles to the current search and annotation subscriptions; the annotation one is disposed
     * before each rebind so only one location's queries feed the overlays.
     */
    private Disposable pageSearchDisposable, pageAnnotationsDisposable;

    private AnnotationRepository<Annotation> annotationRepository;

    private PageMapper pageMapper;

    private SearchItemRepository searchItemRepository;

    /**
     * positionSet records that a position was bound since the last detach; detached marks that the
     * subscriptions were cleared and must be restored on reattach.
     */
    private boolean positionSet, detached;

    /**
     * A BehaviorSubject, so a new subscriber gets the latest bookmarked state at once if one has
     * been emitted.
     */
    private BehaviorSubject<Boolean> bookmarkedSubject;

    private int position;

    private UserInteractionListener listener;

    public interface UserInteractionListener {
        void gotoLocation(String location);

        void onAnnotationSelected(Pair<Point, Annotation> position);

        void onStartSelection();

        void onTextSelected(TextRange textRange);

        void onSelectionChange();

        void onLeftTap();

        void onRightTap();

        void onCenterTap();
    }

    public Observable<Boolean> getBookmarkedObservable() {
        return bookmarkedSubject;
    }

    public TiledPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TiledPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.bookmarkedSubject = BehaviorSubject.create();

        this.compositeDisposable = new CompositeDisposable();

        tileImageViewer = new TileImageViewer(getContext(), attrs);
        loadingView = new LoadingView(getContext(), attrs);

        searchHelper = new SearchHelper(context, attrs);
        textSelectorHelper = new TextSelectorHelper(context, attrs);
        annotationsHelper = new AnnotationsHelper(context, attrs);

        // Add order sets drawing order: later views draw above earlier ones, so the overlays sit
        // over the tiles.
        addView(tileImageViewer);
        addView(annotationsHelper);
        addView(textSelectorHelper);
        addView(searchHelper);

        compositeDisposable.add(tileImageViewer.getHasContentsSubject()
                        .subscribe(hasContents -> loadingView.setVisibility(hasContents ? GONE : VISIBLE))
        );

        // Added last so it covers the page; the subscription above hides it as soon as the viewer
        // reports contents.
        addView(loadingView);
    }

    public void setListener(UserInteractionListener listener) {
        this.listener = listener;
        // The helpers report selection and annotation events straight to the same listener.
        this.textSelectorHelper.setListener(listener);
        this.annotationsHelper.setListener(listener);
    }

    public void setPosition(int position) {
        this.position = position;
        this.positionSet = true;
        // Old annotations are removed at once so they don't show on the new page while its data
        // loads.
        this.annotationsHelper.clearAnnotations();

        // Steps run in order: clear the renderer's location, then on the main thread empty the
        // viewer and show loading, then resolve the location pair for this position, then bind it
        // and start the queries. pageRenderer must already be set, as it is used here without a
        // null check.
        Disposable disposable = pageRenderer.clearLocation()
                .observeOn(AndroidSchedulers.mainThread())
                .andThen(Completable.fromAction(() -> {
                    this.tileImageViewer.clear();
                    this.loadingView.setVisibility(VISIBLE);
                }))
                .andThen(pageRenderer.getLocation(position).observeOn(AndroidSchedulers.mainThread()))
                .flatMapCompletable(pair -> {
                    // Skip if the page was moved to another position meanwhile
                    if (this.position == position) {
                        return pageRenderer
                                .setLocation(position, pair.first, pair.second)
                                .observeOn(AndroidSchedulers.mainThread())
                                .andThen(Completable.fromAction(() -> {
                                    // Starts the annotation and bookmark queries for the new
                                    // location before the viewer redraws.
                                    subscribe(pair);
                                    this.tileImageViewer.update();
                                }));
                    }
                    return Completable.complete();
                })
                .subscribe();

        // Each call adds its own chain; an earlier chain still in flight finishes, but it skips
        // binding once the position check fails.
        compositeDisposable.add(disposable);
    }

    public void setPageRenderer(SinglePageRenderer pageRenderer) {
        this.pageRenderer = pageRenderer;
        // Every child shares this one renderer; the viewer is also registered as its requester
        // view and reports taps, scrolls and matrix changes back here.
        this.pageRenderer.setRequesterView(tileImageViewer);
        this.tileImageViewer.setPageRenderer(pageRenderer);
        this.textSelectorHelper.setPageRenderer(pageRenderer);
        this.annotationsHelper.setPageRenderer(pageRenderer);
        this.searchHelper.setPageRenderer(pageRenderer);
        this.tileImageViewer.setListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A helper that consumes the event stops it there, so the viewer only sees events neither
        // helper took. True is returned in every case, so the page keeps receiving the whole
        // gesture.
        if (textSelectorHelper.onTouchEvent(event)) {
            return true;
        }

        if (annotationsHelper.onTouchEvent(event)) {
            return true;
        }

        tileImageViewer.onTouchEvent(event);

        return true;
    }

    public boolean isScrollEnabled(MotionEvent event) {
        // True only for a single-pointer gesture while the viewer is not scaling, no overlay
        // blocks the touch, and the viewer reports itself limited horizontally.
        return event.getPointerCount() == 1 && !tileImageViewer.isScaling() && !isBlocked(event) && tileImageViewer.isLimitedHorizontally(event);
    }

    private boolean isBlocked(MotionEvent event) {
        // Blocked while the touch is over a selection handle, a selection is being moved, or the
        // touch is over an annotation.
        return (textSelectorHelper.isOverVirtualHandle(event.getX(), event.getY())
            || textSelectorHelper.isMoving()
            || annotationsHelper.isOverAnnotation(event));
    }

    @Override
    public void onTap(float x, float y) {
        // Splits the width into thirds: with a width of 900, x below 300 is a left tap, above 600
        // a right tap, and 300 to 600 inclusive the center.
        double thirdX = (double) (getWidth()) / 3;
        if (x < thirdX) {
            onLeftTap();
        } else if (x > (thirdX * 2)) {
            onRightTap();
        } else {
            onCenterTap();
        }
    }

    private void onCenterTap() {
        if (listener != null) {
            listener.onCenterTap();
        }
    }

    private void onRightTap() {
        if (listener != null) {
            listener.onRightTap();
        }
    }

    private void onLeftTap() {
        if (listener != null) {
            listener.onLeftTap();
        }
    }

    @Override
    public void onScroll() {
        textSelectorHelper.onScroll();
    }

    @Override
    public void onMatrixChange(Matrix matrix) {
        // The viewer's current matrix is pushed to every overlay so their drawing lines up with
        // the tiles.
        textSelectorHelper.setMatrix(matrix);
        annotationsHelper.setMatrix(matrix);
        searchHelper.setMatrix(matrix);
    }

    @Override
    public void gotoLocation(String location) {
        // Forwards without a null check, so setListener must have been called first.
        listener.gotoLocation(location);
    }

    public void setSearchItemRepository(SearchItemRepository searchItemRepository) {
        this.searchItemRepository = searchItemRepository;
        // Each time the renderer reports an available location, the current search item is fetched
        // and handed to the search overlay on the main thread.
        pageSearchDisposable = pageRenderer
                .isLocationAvailable()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(trio -> searchItemRepository.getSearchItem())
                .flatMapCompletable(searchHelper::setSearchItem)
                .subscribe();

        compositeDisposable.add(pageSearchDisposable);
    }

    private void subscribe(Pair<String, String> pair) {
        // Disposes the previous location's queries before starting new ones; pair.first is then
        // mapped to a start index by the page mapper, and both queries use that index together
        // with both strings of the pair.
        if (this.pageAnnotationsDisposable != null) {
            this.pageAnnotationsDisposable.dispose();
        }
        // The bookmark and annotation queries run in parallel, each throttled to one update per
        // 200 ms. An update that arrives within 200 ms of the last one taken is delayed, not
        // dropped, and the latest list wins, on the main thread. The page counts as bookmarked
        // when the bookmark query returns at least one result.
        pageAnnotationsDisposable = pageMapper.getIndex(pair.first)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(startIndex ->
                    Completable.mergeArray(
                            annotationRepository
                                .getListObservable(new PageBookmarksQuery(pair.first, pair.second, startIndex))
                                .throttleLatest(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread(), true)
                                .flatMapCompletable(results ->
                                    Completable.fromAction(() ->
                                        this.bookmarkedSubject.onNext(results.first.size() > 0)
                                    )),
                            annotationRepository
                                    .getListObservable(new PageAnnotationsQuery(pair.first, pair.second, startIndex))
                                    .throttleLatest(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread(), true)
                                    .flatMapCompletable(results ->
                                            this.annotationsHelper.setAnnotations(results.first)
                                    )
                        )

                )
                .subscribe();

         // The disposable also sits in the composite, so a detach stops these queries too.
         compositeDisposable.add(pageAnnotationsDisposable);
    }

    public void setAnnotationRepository(AnnotationRepository<Annotation> annotationRepository) {
        this.annotationRepository = annotationRepository;
    }

    public void clearSelection() {
        this.textSelectorHelper.clearSelection();
    }

    public Observable<String> getStartScreenLocation() {
        // A null or empty start location yields an empty Observable instead of an item.
        if (TextUtils.isEmpty(pageRenderer.getStartLocation())) {
            return Observable.empty();
        }
        return Observable.just(pageRenderer.getStartLocation());
    }

    public Observable<String> getEndScreenLocation() {
        // The same rule holds for the end location.
        if (TextUtils.isEmpty(pageRenderer.getEndLocation())) {
            return Observable.empty();
        }
        return Observable.just(pageRenderer.getEndLocation());
    }

    public Completable zoomIn() {
        return tileImageViewer.zoomIn();
    }

    public Completable zoomOut() {
        return tileImageViewer.zoomOut();
    }

    public Completable fitVertical() {
        return tileImageViewer.fitVertical();
    }

    public Observable<Trio<Integer, String, String>> getLocation() {
        // Passes the renderer's location stream through unchanged.
        return pageRenderer.isLocationAvailable();
    }

    public void setPageMapper(PageMapper pageMapper) {
        this.pageMapper = pageMapper;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach cleared the subscriptions, start them again, and load the page again
        // unless it was bound to a position meanwhile.
        if (detached) {
            detached = false;
            // Restores the loading-view subscription that clear() dropped on detach, the same one
            // init creates.
            compositeDisposable.add(tileImageViewer.getHasContentsSubject()
                    .subscribe(hasContents -> loadingView.setVisibility(hasContents ? GONE : VISIBLE)));
            // Search is subscribed again only if a repository was set before.
            if (searchItemRepository != null) {
                setSearchItemRepository(searchItemRepository);
            }
            if (!positionSet) {
                setPosition(position);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // clear() disposes everything but keeps the composite usable, so later add calls still
        // take effect.
        compositeDisposable.clear();
        detached = true;
        // Reset so the next attach reloads the stored position unless setPosition runs first.
        positionSet = false;
        super.onDetachedFromWindow();
    }
}
