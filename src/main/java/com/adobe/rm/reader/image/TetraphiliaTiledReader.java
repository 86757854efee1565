/*
 * Shows an image-based document as a horizontal strip of tiled pages in a RecyclerView and routes
 * zoom, paging, bookmark navigation, search and selection through it. onReaderInitialized builds
 * the location handler, search repository, adapter and layout manager, and must run before the
 * other methods, which dereference those fields. Scroll callbacks report the last visible position
 * to the position scheduler and resubscribe to the bookmark and location streams of the page at
 * child 0, feeding bookmarkSubject and the page change listener. Search runs the RMSDK_API find
 * loop on the reader scheduler and emits each hit wrapped in its own progress object. Taps and
 * selection callbacks from pages are forwarded to the reader's subjects.
 */
package com.adobe.rm.reader.image;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.adobe.rm.reader.base.BaseReader;
import com.adobe.rm.reader.base.PageInformation;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.adobe.rm.rmsdk.Types;
import com.adobe.rm.search.RMSDKSearchItem;
import com.adobe.rm.search.RMSDKSearchProgress;
import com.adobe.rm.search.SearchProgress;
import com.miratia.app.analytics.AnalyticsMetadata;
import com.miratia.app.models.Annotation;
import com.miratia.app.models.SearchItem;
import com.miratia.app.models.SearchItemRepository;
import com.miratia.app.models.TextRange;
import com.miratia.app.reader.ReaderConfig;
import com.miratia.app.reader.image.TiledPage;
import com.miratia.app.reader.mapping.Bookmark;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Registered as the UserInteractionListener of each adapter it creates, so page gestures arrive in
 * the forwarding methods near the end of the class.
 */
public class TetraphiliaTiledReader extends TiledImageReader implements TiledPage.UserInteractionListener {

    /**
     * Created in onReaderInitialized and added as this reader's child view; null until then.
     */
    private RecyclerView recyclerView;
    private TiledPageAdapter tiledPageAdapter;
    private PreloadLinearLayoutManager layoutManager;
    /**
     * Built from the reader handle and given to both the renderer and every adapter, so they share
     * one location handler.
     */
    private UniformLocationHandler uniformLocationHandler;
    /**
     * Holds the highlighted search hit; every adapter receives it, and any scroll state change
     * clears it.
     */
    private SearchItemRepository searchItemRepository;
    /**
     * Polled by the search loop after each findText call; stopSearch sets it false so a running
     * search stops at the next check.
     */
    private boolean searching;
    /**
     * Both subscriptions belong to the page at child 0 and are replaced on each scroll callback.
     */
    private Disposable bookmarkDisposable;
    private Disposable locationDisposable;

    public TetraphiliaTiledReader(Context context, ReaderConfig config, ReaderListener readerListener, AnalyticsMetadata analyticsMetadata) {
        super(context, config, readerListener, analyticsMetadata);
    }

    @Override
    public Completable zoomIn() {
        // Zoom and fit act only on the first completely visible page; when no page is fully
        // visible, as mid-scroll, they complete at once with no change.
        TiledPage currentTiledPage = getCurrentTiledPage();
        if(currentTiledPage != null) {
            return currentTiledPage.zoomIn();
        }
        return Completable.complete();
    }

    @Override
    public Completable zoomOut() {
        TiledPage currentTiledPage = getCurrentTiledPage();
        if(currentTiledPage != null) {
            return currentTiledPage.zoomOut();
        }
        return Completable.complete();
    }

    @Override
    public Completable fitVertical() {
        TiledPage currentTiledPage = getCurrentTiledPage();
        if(currentTiledPage != null) {
            return currentTiledPage.fitVertical();
        }
        return Completable.complete();
    }

    @Override
    public List<String> getDisplayOptions() {
        // Font-size changes below emit no values and setTone completes without effect.
        return Arrays.asList("zoom", "tone");
    }

    @Override
    public Observable<Integer> decreaseFontSize() {
        return Observable.empty();
    }

    @Override
    public Observable<Integer> increaseFontSize() {
        return Observable.empty();
    }

    @Override
    public Completable setTone(String tone) {
        return Completable.complete();
    }

    @Override
    public void stopSearch() {
        super.stopSearch();
        // Clearing the flag ends the do-while loop in search after its current iteration.
        searching = false;
    }

    @Override
    protected void setSearchItem(SearchItem searchItem) {
        // Goes into the shared repository rather than a single page, so whichever attached page
        // holds the hit can draw it.
        searchItemRepository.setSearchItem(searchItem);
    }

    @Override
    public Completable clearSelection() {
        // Visits only the currently attached children, so recycled pages keep their state; an
        // exception is logged and the Completable still completes normally.
        return Completable.fromAction(() -> {
            try {
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    if(recyclerView.getChildViewHolder(child) instanceof  TiledPageViewHolder){
                        TiledPageViewHolder childViewHolder = (TiledPageViewHolder) recyclerView.getChildViewHolder(child);
                        if(childViewHolder != null) {
                            childViewHolder.clearSelection();
                        }
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        });
    }

    @Override
    public Observable<SearchProgress> search(String terms) {
        // The whole find loop runs inside one subscription: each match is emitted with onNext, and
        // onComplete follows once findText reports no match or searching turns false.
        return Observable.fromPublisher(s -> {
            searching = true;
            // Start and end are native location handles; every start handle the loop moves past is
            // released, and the last ones are released after the loop.
            long startLocation = RMSDK_API.reader_getDocStart(getReaderHandle());
            long endLocation = RMSDK_API.reader_getDocEnd(getReaderHandle());

            RMSDKWrapperCallbackParam searchResultStart = new RMSDKWrapperCallbackParam();
            RMSDKWrapperCallbackParam searchResultEnd = new RMSDKWrapperCallbackParam();

            int res;
            do {
                // searchResultStart and searchResultEnd are out-parameters filled by the call; a
                // positive result means a match was found between them.
                res = RMSDK_API.reader_findText(getReaderHandle(), startLocation, endLocation, Types.SEARCH_FLAGS.SF_IGNORE_ACCENTS.getNumVal(), terms, searchResultStart, searchResultEnd);

                try {
                    Timber.d("Performing search");
                    if (res > 0) {
                        Timber.d("Search result found");
                        RMSDKSearchItem searchItem = new RMSDKSearchItem();

                        RMSDKWrapperCallbackParam locPageIndex = new RMSDKWrapperCallbackParam();

                        long searchStart = searchResultStart.longVal;
                        long searchEnd = searchResultEnd.longVal;

                        // Each match gets a new item, so total is 1 on every emitted item.
                        ++searchItem.total;

                        // Text surrounding the match
                        String bookmark = getNearbyText(terms, searchStart, searchEnd, locPageIndex);

                        searchItem.context = bookmark;
                        // The page index comes from locPageIndex, which getNearbyText fills.
                        searchItem.index = (int) locPageIndex.longVal;
                        searchItem.length = terms.length();

                        RMSDK_API.location_getBookmark(searchStart, locPageIndex);
                        // searchResultStart is reused here as an out-parameter for the start
                        // bookmark string, then again below for the end bookmark.
                        RMSDK_API.location_getBookmark(searchStart, searchResultStart);
                        searchItem.startBookmark = searchResultStart.getStringVal();

                        RMSDK_API.location_getBookmark(searchEnd, searchResultStart);
                        searchItem.endBookmark = searchResultStart.getStringVal();

                        // The page position of the match start is turned into a display name
                        // through the reader handle.
                        double pageNum = RMSDK_API.location_getPagePosition(searchStart);
                        RMSDKWrapperCallbackParam pageName = new RMSDKWrapperCallbackParam();
                        RMSDK_API.reader_getPageNameByPosition(getReaderHandle(), pageNum, pageName);
                        searchItem.name = pageName.getStringVal();

                        s.onNext(searchItem);
                        // After emitting, the old start and the match start are released and the
                        // match end becomes the new start, so for a hit spanning A to B the next
                        // call searches from B to the document end.
                        RMSDK_API.location_release(searchStart);
                        RMSDK_API.location_release(startLocation);
                        startLocation = searchEnd;
                    } else {
                        Timber.d("No Search result found");
                    }
                } catch (Exception e) {
                    Timber.e(e);
                    // On failure the loop resumes from the end location the native call reported,
                    // skipping that match.
                    startLocation = searchResultEnd.longVal;
                }
            } while (res > 0 && searching);
            RMSDK_API.location_release(startLocation);
            RMSDK_API.location_release(endLocation);

            s.onComplete();
        }).subscribeOn(AdobeSchedulers.scheduler()).map(item -> {
            RMSDKSearchProgress progress = new RMSDKSearchProgress();
            progress.searchItems = new ArrayList<>();
            progress.searchItems.add(item);
            return progress;
        });
    }

    @Override
    public void setContext(Context context) {
        // Rebuilds the adapter with the new context, keeping the first fully visible position so
        // the view returns to the same page.
        super.setContext(context);
        int oldIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
        tiledPageAdapter = new TiledPageAdapter(context, renderer, uniformLocationHandler, getAnnotationRepository(), searchItemRepository, pageMapper);
        tiledPageAdapter.setUserInteractionListener(this);
        recyclerView.setAdapter(tiledPageAdapter);
        recyclerView.scrollToPosition(oldIndex);
    }

    @Override
    public void onReaderInitialized() {
        recyclerView = new RecyclerView(getContext());

        PageSpanHelper pageSpanHelper = new PageSpanHelper();

        // The location handler must exist before the adapter, which takes it in its constructor.
        uniformLocationHandler = new UniformLocationHandler(getReaderHandle());
        renderer.setLocationHandler(uniformLocationHandler);

        searchItemRepository = new SearchItemRepository();

        tiledPageAdapter = new TiledPageAdapter(getContext(), renderer, uniformLocationHandler, getAnnotationRepository(), searchItemRepository, pageMapper);
        recyclerView.setAdapter(tiledPageAdapter);

        layoutManager = new PreloadLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        layoutManager.setPreloadItemCount(3);
        recyclerView.setLayoutManager(layoutManager);

        pageSpanHelper.attachToRecyclerView(recyclerView);

        tiledPageAdapter.setUserInteractionListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state, including the start of a drag, clears the search
                // highlight.
                searchItemRepository.clearSearch();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The last visible position, not the first, drives the position scheduler.
                int index = layoutManager.findLastVisibleItemPosition();
                if (index != RecyclerView.NO_POSITION) {
                    positionTaskScheduler.setPosition(index);

                    // Child 0 is the leftmost attached view, which can be a different page from
                    // the one at index.
                    TiledPage tiledPage = (TiledPage) recyclerView.getChildAt(0);
                    if (tiledPage == null) return;

                    // The previous page's subscriptions are disposed first, so only the page now at
                    // child 0 feeds bookmarkSubject and the page change listener.
                    if(bookmarkDisposable != null){
                        bookmarkDisposable.dispose();
                        locationDisposable.dispose();
                    }
                    bookmarkDisposable = tiledPage.getBookmarkedObservable().subscribe(bookmark -> bookmarkSubject.onNext(bookmark));
                    // The first value of each location triple becomes both pageStart and pageEnd,
                    // the second is the start location and source of the page name, and the third
                    // is the end location; a page with no name emits no page change.
                    locationDisposable = tiledPage.getLocation()
                            .flatMapMaybe(triple -> pageMapper.getName(triple.second)
                                    .map(pageName -> {
                                        PageInformation pageInformation = new PageInformation();
                                        pageInformation.pageStart = triple.first;
                                        pageInformation.pageEnd = triple.first;
                                        pageInformation.startLocation = triple.second;
                                        pageInformation.endLocation = triple.third;
                                        pageInformation.pageNameStart = pageName;
                                        pageInformation.pageNameEnd = pageName;
                                        return pageInformation;
                                    })
                            )
                            .subscribe(pageInfo -> pageChangeListener.onPageChange(pageInfo));
                }
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
                // Returning true when the page under the finger reports scrolling disabled makes
                // the RecyclerView pass the rest of the gesture to onTouchEvent instead of
                // scrolling, and the snap back to the first visible item undoes any drift already
                // made.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child == null) return false;
               if (child instanceof TiledPage) {
                   boolean scrollEnabled = ((TiledPage) child).isScrollEnabled(e);

                   // Reset scroll position without animation
                   if (!scrollEnabled) {
                       int currentIndex = layoutManager.findFirstVisibleItemPosition();
                       recyclerView.scrollToPosition(currentIndex);
                   }
                   return !scrollEnabled;
               } else {
                   return false;
               }
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
                // Events are handed straight to the view under the touch, so that page handles the
                // gesture while the strip stays still.
                View views = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (views != null) {
                    views.onTouchEvent(e);
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        addView(recyclerView);

        // A saved location wins over a saved page number; a negative index from the mapper leaves
        // the strip at its start, and blockingGet holds the calling thread until the lookup
        // finishes.
        if(!TextUtils.isEmpty(readerConfig.lastReadLocation)) {
            int lastReadIndex = pageMapper.getIndex(readerConfig.lastReadLocation).blockingGet();
            if (lastReadIndex >= 0) {
                recyclerView.scrollToPosition(lastReadIndex);
            }
        } else if(readerConfig.lastReadPage > 0) {
            // A page number of 0 needs no scroll because position 0 is already shown.
            recyclerView.scrollToPosition((int) readerConfig.lastReadPage);
        }

        // Ready is signalled only after the view is attached and the initial position is applied.
        readerReady.onNext(true);
    }

    @Override
    public void onRightTap() {
        // A tap first signals a selection change, then pages.
        textSelectionChangeSubject.onNext(Irrelevant.INSTANCE);
        onMoveRight();
    }

    @Override
    public void onLeftTap() {
        textSelectionChangeSubject.onNext(Irrelevant.INSTANCE);
        onMoveLeft();
    }

    @Override
    public void onCenterTap() {
        onToggleMenu();
    }

    @Override
    public void onTextSelected(TextRange textRange) {
        textSelectedSubject.onNext(textRange);
    }

    @Override
    public void onStartSelection() {
        textSelectionStartSubject.onNext(Irrelevant.INSTANCE);
    }

    @Override
    public void onSelectionChange() {
        textSelectionChangeSubject.onNext(Irrelevant.INSTANCE);
    }

    @Override
    public void onAnnotationSelected(Pair<Point, Annotation> annotationPair) {
        annotationSelectedSubject.onNext(annotationPair);
    }

    @Override
    public void gotoLocation(String location) {
        // Fire-and-forget: the disposable goes into compositeDisposable, and any error is not
        // handled here.
        compositeDisposable.add(gotoBookmark(new Bookmark(0, location)).subscribe());
    }

    @Override
    public Completable gotoPage(int index) {
        // Scrolls on the main thread, then clears the search selection, then tells the location
        // listener the bookmark of the new index.
        return Completable.fromAction(() -> recyclerView.scrollToPosition(index))
                .subscribeOn(AndroidSchedulers.mainThread())
                .andThen(Completable.fromAction(this::clearSearchSelection))
                .andThen(notifyLocationChange(index));
    }

    private Completable notifyLocationChange(int index){
        return pageMapper.getBookmark(index)
                .flatMapCompletable(bookmark -> Completable.fromAction(() -> {
                    // With no listener set, the bookmark lookup still runs but nothing is
                    // notified.
                    if (locationChangeListener != null) {
                        locationChangeListener.onNewLocation(bookmark.bookmark);
                    }
                }));
    }

    @Override
    public Completable nextPage(View view) {
        // Steps from the last visible position, so with pages 3 and 4 partly visible it scrolls to
        // 5; the scroll itself runs on the subscribing thread, and only the selection clearing
        // moves to the main thread.
        return Completable.fromAction(() -> {
            int index = layoutManager.findLastVisibleItemPosition();
            recyclerView.smoothScrollToPosition(index + 1);
        })
            .observeOn(AndroidSchedulers.mainThread())
            .andThen(Completable.fromAction(this::clearSearchSelection));
    }

    @Override
    public Completable prevPage(View view) {
        return Completable.fromAction(() -> {
            // At position 0 nothing scrolls, yet the search selection is still cleared.
            int index = layoutManager.findFirstVisibleItemPosition();
            if (index > 0) {
                recyclerView.smoothScrollToPosition(index - 1);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .andThen(Completable.fromAction(this::clearSearchSelection));
    }

    @Override
    public Completable gotoBookmark(Bookmark bookmark) {
        // Loading is switched on at call time, before subscription, and is not switched off in
        // this chain.
        if (loadingListener != null) loadingListener.setLoading(true);
        // Clearing runs on the main thread, the bookmark-to-index lookup on the reader scheduler,
        // and the scroll and location notice back on the main thread.
        return Completable.fromAction(this::clear)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AdobeSchedulers.scheduler())
                .andThen(pageMapper.getIndex(bookmark.bookmark))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(integer -> Completable.fromAction(() -> {
                    Timber.d("Navigate to bookmark %s", bookmark);
                    recyclerView.scrollToPosition(integer);
                })
                .andThen(notifyLocationChange(integer)));
    }

    /**
     * Returns null when no page is completely visible; the cast assumes every item view is a
     * TiledPage.
     */
    TiledPage getCurrentTiledPage(){
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if(position != RecyclerView.NO_POSITION){
            return (TiledPage) layoutManager.findViewByPosition(position);
        }
        return null;
    }
}
