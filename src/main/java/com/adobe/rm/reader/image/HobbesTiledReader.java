/*
 * Shows a book as a horizontal, page-snapping RecyclerView of TiledPage views and adapts the
 * reader's zoom, font size, navigation and selection operations to it. onReaderInitialized must
 * run first: it builds the recycler view, layout manager, adapter and SpreadedLocationHandler that
 * the other methods use. Navigation either smooth-scrolls by adapter position or gives the handler
 * a bookmark, jumps to the position it computes and rebinds the adapter. Taps and selections on
 * pages come back through the UserInteractionListener callbacks and are pushed into the reader's
 * subjects. During scrolling, the location of the first attached page is turned by pageMapper into
 * a page index and name for the page change listener.
 */
package com.adobe.rm.reader.image;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.adobe.rm.reader.base.BaseReader;
import com.adobe.rm.reader.base.PageInformation;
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

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class HobbesTiledReader extends TiledImageReader implements TiledPage.UserInteractionListener {

    /**
     * These views and helpers stay null until onReaderInitialized.
     */
    private RecyclerView recyclerView;
    private PreloadLinearLayoutManager layoutManager;
    private SpreadedPageAdapter adapter;

    /**
     * Shared with the adapter, which reads the current search item from it; cleared on every
     * scroll state change.
     */
    private SearchItemRepository searchItemRepository;

    /**
     * Subscriptions to the page that was first when the list last scrolled; replaced on each
     * scroll.
     */
    private Disposable bookmarkDisposable;
    private Disposable locationDisposable;

    /**
     * Shared by the renderer and the adapter, so one setBookmark moves both, and it is the source
     * of the current adapter position.
     */
    private SpreadedLocationHandler spreadedLocationHandler;

    public HobbesTiledReader(Context context, ReaderConfig readerConfig, BaseReader.ReaderListener readerListener, AnalyticsMetadata analyticsMetadata) {
        super(context, readerConfig, readerListener, analyticsMetadata);
    }

    @Override
    public Completable zoomIn() {
        // Needs a completely visible page; otherwise getCurrentTiledPage returns null and this
        // completes without zooming.
        TiledPage page = getCurrentTiledPage();
        return page != null ? page.zoomIn() : Completable.complete();
    }

    /**
     * Same rule as zoomIn: with no completely visible page, this and fitVertical complete without
     * doing anything.
     */
    @Override
    public Completable zoomOut() {
        TiledPage page = getCurrentTiledPage();
        return page != null ? page.zoomOut() : Completable.complete();
    }

    @Override
    public Completable fitVertical() {
        TiledPage page = getCurrentTiledPage();
        return page != null ? page.fitVertical() : Completable.complete();
    }

    /**
     * A fixed list of the display controls this reader offers.
     */
    @Override
    public List<String> getDisplayOptions() {
        return Arrays.asList("zoom", "tone", "font_size");
    }

    @Override
    public Observable<Integer> decreaseFontSize() {
        // The size index stops at 0. Order matters: change the index, apply the size, then on the
        // main thread take the current page's start location, drop cached renders, move the
        // handler to that location and rebind. The reader stays on the same text after reflow.
        // getCurrentTiledPage runs when the chain runs; without a visible page nothing is moved.
        return Completable.fromAction(() -> {
            if (readerConfig.sizeIndex != 0) {
                readerConfig.sizeIndex--;
            }
        }).andThen(updateSize()).observeOn(AndroidSchedulers.mainThread())
            .andThen(Completable.defer(() -> {
                TiledPage page = getCurrentTiledPage();
                return page == null ? Completable.complete() :
                page.getStartScreenLocation().flatMapCompletable(s -> Completable.fromAction(() -> {
                    renderer.clearCache();
                    spreadedLocationHandler.setBookmark(s);
                    recyclerView.scrollToPosition(spreadedLocationHandler.getCurrentPosition());
                    adapter.notifyDataSetChanged();
                }));
            })).andThen(Observable.fromCallable(() -> readerConfig.sizeIndex));
    }

    /**
     * The same chain as decreaseFontSize, but the index stops at the last entry of sizes: with
     * five sizes, index 4 stays 4. The emitted value is the index after the change.
     */
    @Override
    public Observable<Integer> increaseFontSize() {
        return Completable.fromAction(() -> {
            if (readerConfig.sizeIndex != readerConfig.sizes.length - 1) {
                readerConfig.sizeIndex++;
            }
        }).andThen(updateSize()).observeOn(AndroidSchedulers.mainThread())
            .andThen(Completable.defer(() -> {
                TiledPage page = getCurrentTiledPage();
                return page == null ? Completable.complete() :
                page.getStartScreenLocation().flatMapCompletable(s -> Completable.fromAction(() -> {
                    renderer.clearCache();
                    spreadedLocationHandler.setBookmark(s);
                    recyclerView.scrollToPosition(spreadedLocationHandler.getCurrentPosition());
                    adapter.notifyDataSetChanged();
                }));
            })).andThen(Observable.fromCallable(() -> readerConfig.sizeIndex));
    }

    /**
     * Delegates to updateTextSize; both font size methods run it after changing the index.
     */
    private Completable updateSize() {
        return updateTextSize();
    }

    /**
     * Tone has no effect here; the Completable finishes at once.
     */
    @Override
    public Completable setTone(String tone) {
        return Completable.complete();
    }

    /**
     * The starting point prefers the saved location string; failing that, a saved page above 0 is
     * turned into a bookmark; otherwise null is handed to the location handler.
     */
    @Override
    public void onReaderInitialized() {
        Bookmark b;

        if (!TextUtils.isEmpty(readerConfig.lastReadLocation)) {
            b = new Bookmark(0, readerConfig.lastReadLocation);
        } else if (readerConfig.lastReadPage > 0) {
            // The saved page is truncated to int, and blockingGet holds the calling thread until
            // pageMapper answers.
            b = pageMapper.getBookmark((int) readerConfig.lastReadPage).blockingGet();
        } else {
            b = null;
        }


        recyclerView = new RecyclerView(getContext());

        // Attached below so the list snaps to whole pages.
        SnapHelper pagerSnapHelper = new PageSpanHelper();
        searchItemRepository = new SearchItemRepository();

        spreadedLocationHandler = new SpreadedLocationHandler(getReaderHandle(), b != null ? b.bookmark : null);

        // The renderer gets the same handler the adapter receives, so rendering and binding agree
        // on positions.
        renderer.setLocationHandler(spreadedLocationHandler);

        adapter = new SpreadedPageAdapter(getContext(), renderer, spreadedLocationHandler, getAnnotationRepository(), searchItemRepository, pageMapper);

        // Items dropped by the handler are removed with animations off. The handler calls this on
        // the main thread as it changes the count, so the two are never seen apart.
        spreadedLocationHandler.setBoundChangeListener((startPosition, count) -> {
            recyclerView.setItemAnimator(null);
            adapter.notifyItemRangeRemoved(startPosition, count);
        });

        recyclerView.setAdapter(adapter);
        // Lays pages out side by side and keeps three extra items prepared beyond the visible
        // ones.
        layoutManager = new PreloadLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setPreloadItemCount(3);
        recyclerView.setLayoutManager(layoutManager);
        pagerSnapHelper.attachToRecyclerView(recyclerView);

        adapter.setUserInteractionListener(this);

        // Any change of scroll state clears the search highlight.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                searchItemRepository.clearSearch();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The last visible position is handed to positionTaskScheduler before anything
                // else happens.
                int position = layoutManager.findLastVisibleItemPosition();

                if (position != RecyclerView.NO_POSITION) {
                    positionTaskScheduler.setPosition(position);

                    // Child 0 is the first attached view, which can be partly off screen. Each
                    // child is cast to TiledPage.
                    TiledPage tiledPage = (TiledPage) recyclerView.getChildAt(0);

                    if (tiledPage == null) {
                        return;
                    }

                    // Only the current first child's bookmark state and location are forwarded;
                    // the previous subscriptions are disposed.
                    if (bookmarkDisposable != null) {
                        bookmarkDisposable.dispose();
                        locationDisposable.dispose();
                    }

                    bookmarkDisposable = tiledPage.getBookmarkedObservable()
                        .subscribe(b -> bookmarkSubject.onNext(b));

                    // Each location trio's first value is replaced by the page index of its start
                    // location, then the name of that start is looked up. If either lookup yields
                    // nothing, no PageInformation is emitted. Start and end share the index and
                    // name because one page is shown.
                    locationDisposable = tiledPage.getLocation()
                            .flatMapMaybe(trio -> pageMapper.getIndex(trio.second)
                                .map(index -> {
                                    trio.first = index;
                                    return trio;
                                }))
                            .flatMapMaybe(trio -> pageMapper.getName(trio.second)
                                .map(pageName -> {
                                    PageInformation pageInformation = new PageInformation();
                                    pageInformation.pageStart = trio.first;
                                    pageInformation.pageEnd = trio.first;
                                    pageInformation.startLocation = trio.second;
                                    pageInformation.endLocation = trio.third;
                                    pageInformation.pageNameStart = pageName;
                                    pageInformation.pageNameEnd = pageName;
                                    return pageInformation;
                                }))
                            .subscribe(pageInfo -> pageChangeListener.onPageChange(pageInfo));
                }
            }
        });

        // When the page under the finger refuses scrolling, the list jumps back to its first
        // visible item and intercepts the gesture, so the following events go to onTouchEvent
        // below.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                if (child == null) {
                    return false;
                }

                if (child instanceof TiledPage) {
                    TiledPage tiledPage = (TiledPage) child;
                    boolean isScrollEnabled = tiledPage.isScrollEnabled(motionEvent);

                    if (!isScrollEnabled) {
                        int position = layoutManager.findFirstVisibleItemPosition();
                        recyclerView.scrollToPosition(position);
                    }

                    return !isScrollEnabled;
                }

                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                // Intercepted events are passed straight to the page under the finger, so the page
                // handles the gesture while the list stays put.
                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                if (child != null) {
                    child.onTouchEvent(motionEvent);
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        // Starts on the position the handler worked out from the starting bookmark.
        recyclerView.scrollToPosition(spreadedLocationHandler.getCurrentPosition());
        addView(recyclerView);

        // Emitted last, as TetraphiliaTiledReader does, once the view and start position are set.
        readerReady.onNext(true);
    }

    /**
     * Only attached children are visited, and only those held by TiledPageViewHolder. Any
     * exception is logged and the Completable still completes.
     */
    @Override
    public Completable clearSelection() {
        return Completable.fromAction(() -> {
            try {
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    if (recyclerView.getChildViewHolder(child) instanceof TiledPageViewHolder) {
                        TiledPageViewHolder viewHolder = (TiledPageViewHolder) recyclerView.getChildViewHolder(child);
                        if (viewHolder != null) {
                            viewHolder.clearSelection();
                        }
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }

        });
    }

    /**
     * The selection change is signalled before moving, in both side taps, so selection UI can
     * close before the page changes.
     */
    @Override
    public void onRightTap() {
        textSelectionChangeSubject.onNext(BaseReader.Irrelevant.INSTANCE);
        onMoveRight();
    }

    @Override
    public void onLeftTap() {
        textSelectionChangeSubject.onNext(BaseReader.Irrelevant.INSTANCE);
        onMoveLeft();
    }

    /**
     * Scrolls from the last visible item onward. The scroll runs on the subscribing thread; only
     * clearSearchSelection is moved to the main thread.
     */
    @Override
    public Completable nextPage(View view) {
        return Completable.fromAction(() -> {
            int position = layoutManager.findLastVisibleItemPosition();
            recyclerView.smoothScrollToPosition(position + 1);
        })
            .observeOn(AndroidSchedulers.mainThread())
            .andThen(Completable.fromAction(this::clearSearchSelection));
    }

    @Override
    public Completable prevPage(View view) {
        // Scrolls from the first visible item and does nothing when that is item 0.
        return Completable.fromAction(() -> {
            int position = layoutManager.findFirstVisibleItemPosition();

            if (position > 0) {
                recyclerView.smoothScrollToPosition(position - 1);
            }
        })
            .observeOn(AndroidSchedulers.mainThread())
            .andThen(Completable.fromAction(this::clearSearchSelection));
    }

    /**
     * The page number is turned into a bookmark; on the main thread the handler is moved, the list
     * jumps and the adapter rebinds. The search highlight is cleared before the listener hears of
     * the new location.
     */
    @Override
    public Completable gotoPage(final int page) {
        return pageMapper.getBookmark(page)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable(b -> Completable.fromAction(() -> {
                spreadedLocationHandler.setBookmark(b.bookmark);
                recyclerView.scrollToPosition(spreadedLocationHandler.getCurrentPosition());
                adapter.notifyDataSetChanged();
            })).subscribeOn(AndroidSchedulers.mainThread())
            .andThen(Completable.fromAction(this::clearSearchSelection))
            .andThen(notifyLocationChange(page));
    }

    /**
     * Looks the bookmark up again from the index and passes its string on; nothing is reported
     * when no listener is set.
     */
    private Completable notifyLocationChange(int index) {
        return pageMapper.getBookmark(index).flatMapCompletable(b -> Completable.fromAction(() -> {
            if (locationChangeListener != null) {
                locationChangeListener.onNewLocation(b.bookmark);
            }
        }));
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);

        // The adapter holds a Context, so it is rebuilt, then scrolled back to the page shown,
        // read first because setting a new adapter drops the scroll position.
        int oldIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
        adapter = new SpreadedPageAdapter(context, renderer, spreadedLocationHandler, getAnnotationRepository(), searchItemRepository, pageMapper);
        adapter.setUserInteractionListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(oldIndex);
    }

    /**
     * The loading flag is raised when this method is called, not when the Completable is
     * subscribed, and it is not lowered here. clear runs on the main thread before the handler
     * moves.
     */
    @Override
    public Completable gotoBookmark(Bookmark b) {
        if (loadingListener != null) {
            loadingListener.setLoading(true);
        }

        return Completable.fromAction(this::clear)
            .subscribeOn(AndroidSchedulers.mainThread())
            .andThen(Completable.fromAction(() -> {
                spreadedLocationHandler.setBookmark(b.bookmark);
                recyclerView.scrollToPosition(spreadedLocationHandler.getCurrentPosition());
                adapter.notifyDataSetChanged();
            }))
            .andThen(pageMapper.getIndex(b.bookmark)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(index -> notifyLocationChange(index)));
    }

    /**
     * A tap in the middle shows or hides the menu instead of turning the page.
     */
    @Override
    public void onCenterTap() {
        onToggleMenu();
    }

    /**
     * Selection and annotation callbacks from pages are forwarded unchanged to the matching reader
     * subjects.
     */
    @Override
    public void onTextSelected(TextRange textRange) {
        textSelectedSubject.onNext(textRange);
    }

    @Override
    public void onStartSelection() {
        textSelectionStartSubject.onNext(BaseReader.Irrelevant.INSTANCE);
    }

    @Override
    public void onSelectionChange() {
        textSelectionChangeSubject.onNext(BaseReader.Irrelevant.INSTANCE);
    }

    @Override
    public void onAnnotationSelected(Pair<Point, Annotation> point) {
        annotationSelectedSubject.onNext(point);
    }

    /**
     * A plain link is wrapped as a bookmark with 0 as its first value; the subscription is kept in
     * compositeDisposable.
     */
    @Override
    public void gotoLocation(String link) {
        compositeDisposable.add(gotoBookmark(new Bookmark(0, link))
            .subscribe());
    }


    @Override
    protected void setSearchItem(SearchItem searchItem) {
        searchItemRepository.setSearchItem(searchItem);
    }

    TiledPage getCurrentTiledPage() {
        // Null while no item is completely visible. Otherwise that item is the current page.
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position != RecyclerView.NO_POSITION) {
            return (TiledPage) layoutManager.findViewByPosition(position);
        }

        return null;
    }
}
