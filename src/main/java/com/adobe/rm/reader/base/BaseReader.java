/*
 * Abstract Android view base for a reader built on the RMSDK native library, holding the native
 * reader handle and a ReaderNavigation wrapper and exposing reader events as RxJava subjects for
 * bookmarks, text selection, page changes, loading and readiness. Most calls into the SDK are
 * wrapped in Completables or Observables subscribed on AdobeSchedulers.scheduler(), while view
 * work such as clear and setTone is moved to the Android main thread. Gesture callbacks from
 * InputHandler become page turns, swapped for right-to-left books, and their subscriptions are
 * kept in one CompositeDisposable. Every constructor runs init, and setReaderHandle must have run
 * before the SDK-backed queries, processPages or close are used.
 */
package com.adobe.rm.reader.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.adobe.reader.R;
import com.adobe.rm.navigation.NavigationItemNode;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.adobe.rm.rmsdk.RMSDKEventManager;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.adobe.rm.rmsdk.async.ReaderAsyncResult;
import com.adobe.rm.rmsdk.async.ReaderAsyncResultHandler;
import com.adobe.rm.search.RMSDKSearchItem;
import com.adobe.rm.search.SearchProgress;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miratia.app.analytics.AnalyticsMetadata;
import com.miratia.app.cfi.CFI;
import com.miratia.app.models.Annotation;
import com.miratia.app.models.AnnotationRepository;
import com.miratia.app.models.Resource;
import com.miratia.app.models.SearchItem;
import com.miratia.app.models.TextRange;
import com.miratia.app.reader.LoadingInfo;
import com.miratia.app.reader.ReaderConfig;
import com.miratia.app.reader.mapper.NewRMSDKPageMapper;
import com.miratia.app.reader.mapping.Bookmark;
import com.miratia.app.reader.mapping.PageMapper;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public abstract class BaseReader extends FrameLayout implements RMSDKEventManager.RMSDKEventListener, ReaderAsyncResultHandler, InputHandler.InputHandlerListener {

    /**
     * Created at field initialisation rather than in init; this class only hands it out through
     * getBookmarkObservable and never emits on it.
     */
    protected PublishSubject<Boolean> bookmarkSubject = PublishSubject.create();
    protected PublishSubject<Irrelevant> textSelectionStartSubject;
    protected PublishSubject<Irrelevant> textSelectionChangeSubject;
    /**
     * A BehaviorSubject, so a subscriber arriving after a page change still receives the most
     * recent one.
     */
    protected Subject<Irrelevant> pageChangeSubject;
    /**
     * Copied from the resource's id each time setResource runs.
     */
    public String resourceId;
    /**
     * Read only through getLoadingObservable, which throttles it.
     */
    protected PublishSubject<LoadingInfo> loadingSubject;
    /**
     * A BehaviorSubject, so a screen rebuilt around the retained reader sees that it is ready.
     */
    protected Subject<Boolean> readerReady = BehaviorSubject.create();

    /**
     * Pending search hit: gotoSearchItem stores it and highlightSearchItem applies it once and
     * drops it.
     */
    protected SearchItem searchItem;

    /**
     * Destroys any data that is loaded for each resource.
     */
    protected abstract void clear();

    /**
     * Zooms in
     * @return Completable of zooming in
     */
    public abstract Completable zoomIn();

    /**
     * Zooms out
     * @return Completable of zooming out
     */
    public abstract Completable zoomOut();

    /**
     * Fit the view vertically
     * @return Completable of the fit
     */
    public abstract Completable fitVertical();

    /**
     * Starts at CREATED; no method in this class changes it.
     */
    protected State mState = State.CREATED;

    /**
     *
     * @return Stream of highlighted text
     */
    public abstract Observable<TextRange> getTextSelectedObservable();

    /**
     *
     * @return Stream of clicked-on annotations
     */
    public abstract Observable<Pair<Point, Annotation>> getAnnotationSelectedObservable();

    /**
     * Open a navigation node
     * @param navigationItemNode
     * @return Completable of opening the node
     */
    public abstract Completable openNavigationItemNode(NavigationItemNode navigationItemNode);

    /**
     * Set the loading listener
     * @param loadingListener
     */
    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public abstract void onReaderInitialized();

    /**
     *
     * @return tone options
     */
    public abstract List<String> getDisplayOptions();

    /**
     *
     * @return whether the book is readium based
     */
    public abstract boolean isReadiumBased();

    public abstract Completable gotoLastLocation();

    protected abstract void setSearchItem(SearchItem searchItem);

    public abstract Single<List<NavigationItemNode>> getNavigationItems();

    /**
     * Only the four-argument constructor sets this; tocAnalyzer reads its title, isbn and format.
     */
    protected AnalyticsMetadata analyticsMetadata;
    /**
     * Only set by the four-argument constructor; onToggleMenu calls it without a null check.
     */
    protected ReaderListener readerListener;
    /**
     * Only set by the four-argument constructor; applySettings reads its tone.
     */
    protected ReaderConfig readerConfig;

    public void setLocationChangeListener(LocationChangeListener locationChangeListener) {
        this.locationChangeListener = locationChangeListener;
    }

    /**
     *
     * @return a stream of booleans that emits true when the reader has successfully been initialized
     */
    public Observable<Boolean> getReaderReady() {
        return readerReady;
    }

    /**
     *
     * @return stream that emits when a text selection starts
     */
    public Observable<Irrelevant> getTextSelectionStartObservable() {
        return textSelectionStartSubject;
    }

    /**
     *
     * @return stream that emits everytime text is highlighted
     */
    public Observable<Irrelevant> getTextSelectionChangeObservable() {
        return textSelectionChangeSubject;
    }

    protected PageMapper pageMapper;

    /**
     *
     * @return the provided PageMapper
     */
    public PageMapper getPageMapper() {
        return pageMapper;
    }

    /**
     *
     * @return index of current page
     */
    public Observable<Integer> getCurrentPage() {
        // Evaluated anew for each subscription on the SDK scheduler, narrowing the navigation's
        // position to an int.
        return Observable.fromCallable(() -> (int) readerNavigation.currentPagePosition())
                .subscribeOn(AdobeSchedulers.scheduler());
    }

    /**
     *
     * @return observable of bookmark events
     */
    public Observable<Boolean> getBookmarkObservable() {
        return bookmarkSubject;
    }

    /**
     * Must be set before getResource is relied on; setResource also derives resourceId from it.
     */
    private Resource resource;

    /**
     * set the resource for this reader
     * @param resource
     */
    public void setResource(Resource resource) {
        this.resource = resource;
        // The resource passed in must not be null, because its id is read straight away.
        this.resourceId = getResource().getId();
    }

    /**
     *
     * @return associated resource
     */
    public Resource getResource() {
        return resource;
    }

    /**
     * Native reader handle, set by setReaderHandle and reset to 0 by close; every RMSDK_API call
     * in this class passes it.
     */
    private long readerHandle;
    protected ReaderNavigation readerNavigation;

    /**
     * Holds the page-turn subscriptions started by onMoveRight and onMoveLeft.
     */
    protected CompositeDisposable compositeDisposable;

    /**
     * Only stored and returned here; nothing in this class reads it to change behaviour.
     */
    private boolean fixedLayout;

    protected PageChangeListener pageChangeListener;
    protected LocationChangeListener locationChangeListener;
    protected LoadingListener loadingListener;

    /**
     * The view-inflation constructors leave analyticsMetadata, readerListener and readerConfig
     * null.
     */
    public BaseReader(Context context) {
        super(context);
        init(context);
    }

    public BaseReader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseReader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The fields are assigned before init runs, so they are already in place when readerNavigation
     * is built from this.
     */
    public BaseReader(Context context, ReaderConfig config, ReaderListener listener, AnalyticsMetadata analyticsMetadata) {
        super(context);
        this.analyticsMetadata = analyticsMetadata;
        this.readerListener = listener;
        this.readerConfig = config;
        init(context);
    }

    /**
     * Subclasses overriding init must call it too, because the subjects, disposables and
     * navigation are created only here.
     */
    protected void init(Context context) {
        textSelectionStartSubject = PublishSubject.create();
        textSelectionChangeSubject = PublishSubject.create();

        loadingSubject = PublishSubject.create();
        compositeDisposable = new CompositeDisposable();
        // Replaces the field's declared type with a BehaviorSubject so the last page change is
        // replayed.
        pageChangeSubject = BehaviorSubject.create();
        // ViewGroups skip onDraw by default; clearing this flag lets the reader draw its own
        // content.
        setWillNotDraw(false);
        // Built last because it receives this view.
        readerNavigation = new ReaderNavigation(this);
    }

    public boolean isFixedLayout() {
        return fixedLayout;
    }

    public void setFixedLayout(boolean fixedLayout) {
        this.fixedLayout = fixedLayout;
    }

    public ReaderNavigation getReaderNavigation() {
        return readerNavigation;
    }

    public AnalyticsMetadata getAnalyticsMetadata() {
        return analyticsMetadata;
    }

    public Completable gotoPage(int selectedIndex) {
        // selectedIndex is one-based: choosing page 1 navigates to position 0, page 10 to position
        // 9.
        return Completable.fromAction(() -> readerNavigation.navigateToPagePosition(selectedIndex - 1))
                .subscribeOn(AdobeSchedulers.scheduler());
    }

    public boolean isFirstPage() {
        // Runs synchronously on the caller's thread, unlike the Rx wrappers around navigation.
        return readerNavigation.currentPagePosition() == 0;
    }

    /**
     * go back to previous location
     * @param readerView
     * @return Completable of navigating back
     */
    public Completable goBack(View readerView) {
        // The view is passed through to the navigation's own back handling.
        return Completable.fromAction(() -> readerNavigation.goBack(readerView)).subscribeOn(AdobeSchedulers.scheduler());
    }

    private AnnotationRepository<Annotation> annotationRepository;

    public void setAnnotationRepository(AnnotationRepository<Annotation> annotationRepository) {
        this.annotationRepository = annotationRepository;
    }

    public AnnotationRepository<Annotation> getAnnotationRepository() {
        return annotationRepository;
    }

    public Completable gotoBookmark(Bookmark bookmark) {
        // Only bookmarks of type 0 move the reader; any other type completes at once without
        // navigating.
        if (bookmark.type != 0)
            return Completable.complete();
        // getStartScreenLocation has no scheduler of its own, so the CFI comparison runs on
        // whichever thread subscribes here.
        return getStartScreenLocation().flatMapCompletable(s -> {
            CFI current = new CFI(s);
            CFI destination = new CFI(bookmark.bookmark);
            // If the screen already starts at the destination CFI, nothing is cleared and loading
            // is not signalled.
            if (current.compareTo(destination) != 0) {
                // This method only switches loading on; it never switches it back off.
                if (loadingListener != null)
                    loadingListener.setLoading(true);
                // clear runs on the main thread, then observeOn moves the navigation step onto the
                // SDK scheduler, so loaded data is dropped before the jump.
                return Completable.fromAction(this::clear)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AdobeSchedulers.scheduler())
                    .andThen(Completable.fromAction(() -> {
                        Timber.d("Navigate to bookmark %s", bookmark.bookmark);
                        // A bookmark with an empty location falls back to the first page position.
                        if (TextUtils.isEmpty(bookmark.bookmark)) {
                            readerNavigation.navigateToPagePosition(0);
                        } else {
                            readerNavigation.navigateToBookmark(bookmark.bookmark);
                        }
                    }));
            }
            return Completable.complete();
        });
    }

    /**
     * applies the settings stored in the settings object to the reader
     * @return
     */
    public Completable applySettings() {
        // Steps run in order: text size and margins on the SDK scheduler, then the tone from
        // readerConfig on the main thread.
        return updateTextSize().andThen(setMargins()).observeOn(AndroidSchedulers.mainThread()).andThen
                (Completable.fromAction(() -> {
            setTone(readerConfig.tone);
        }));
    }

    public Completable setMargins() {
        return Completable.fromAction(() -> {
                    getResources().getDimension(R.dimen.reader_margin);
                })
            .subscribeOn(AdobeSchedulers.scheduler());
    }

    public abstract Observable<Integer> increaseFontSize();

    public abstract Observable<Integer> decreaseFontSize();

    public abstract Completable setTone(String tone);

    /**
     * Gets the text between the start and end of the screen.
     * @return String for speech
     */
    public Observable<String> speechPage() {
        // Returns the text between the start and end of the current screen. The SDK's current page
        // may be a neighbour laid out since, so the screen shown is made current first, in the
        // same task.
        return getStartScreenLocation().flatMap(start -> Observable.fromCallable(() -> {
            // One parameter object receives each SDK result in turn; its string is read only after
            // reader_getRangeText, the last call to write into it.
            RMSDKWrapperCallbackParam stringParam = new RMSDKWrapperCallbackParam();
            // Makes the shown screen's start the SDK's current location, so the begin and end read
            // next describe that screen.
            RMSDK_API.reader_navigateToBookmark(readerHandle, start);
            long begin = RMSDK_API.reader_getScreenBeginning(readerHandle);
            long end = RMSDK_API.reader_getScreenEnd(readerHandle);
            RMSDK_API.location_getBookmark(begin, stringParam);
            RMSDK_API.location_getBookmark(end, stringParam);
            RMSDK_API.reader_getRangeText(readerHandle,
                    begin,
                    end, stringParam);
            // Removes U+FFFD replacement characters so they are not passed on as text.
            return stringParam.getStringVal().replaceAll("\\uFFFD", "");
        }).subscribeOn(AdobeSchedulers.scheduler()));
    }

    /**
     *
     * @return stream of the current location of the reader
     */
    public Observable<String> getStartScreenLocation() {
        // No subscribeOn here, so the SDK call runs on the subscribing thread unless a caller
        // moves it.
        return Observable.fromCallable(() -> {
            RMSDKWrapperCallbackParam locationParam = new RMSDKWrapperCallbackParam();
            RMSDK_API.location_getBookmark(RMSDK_API.reader_getScreenBeginning(readerHandle), locationParam);
            return locationParam.getStringVal();
        });
    }

    protected Observable<List<RMSDKSearchItem>> processPages(List<RMSDKSearchItem> items) {
        // Each item is paired with the page name of its start bookmark; an item whose name lookup
        // completes empty drops out, so three items with one missing name give a list of two, and
        // the flatMap may reorder items if lookups finish out of order.
        return Observable.fromIterable(items)
                .flatMapMaybe(item -> Maybe.zip(pageMapper.getName(item.getStartBookmark()), Maybe.just(item), Pair::new))
                .map(pair -> {
                    // Mutates the search item in place rather than copying it.
                    pair.second.name = pair.first;
                    return pair.second;
                })
                .toList()
                .toObservable();
    }

    /**
     * Mirror of getStartScreenLocation for the screen's end, also without its own scheduler.
     */
    public Observable<String> getEndScreenLocation() {
        return Observable.fromCallable(() -> {
            RMSDKWrapperCallbackParam locationParam = new RMSDKWrapperCallbackParam();
            RMSDK_API.location_getBookmark(RMSDK_API.reader_getScreenEnd(readerHandle), locationParam);
            return locationParam.getStringVal();
        });
    }

    /**
     * Applies a pending search item, if any, and clears it.
     */
    public void highlightSearchItem() {
        // Applies the stored item at most once per gotoSearchItem, because it is nulled right
        // after.
        if (searchItem != null) {
            setSearchItem(searchItem);
            searchItem = null;
        }
    }

    public Completable gotoSearchItem(SearchItem searchItem) {
        // Stored first so highlightSearchItem can apply it after navigation; the navigation bars
        // are toggled before moving.
        this.searchItem = searchItem;
        onToggleMenu();
        // Built as a type 0 bookmark so gotoBookmark actually navigates to the hit's start.
        return gotoBookmark(new Bookmark(0, searchItem.getStartBookmark()));
    }

    /**
     * searches for a string in the book
     * @param query
     * @return a stream of search progress
     */
    public abstract Observable<SearchProgress> search(String query);

    public void stopSearch() { /* no-op, override if applicable */}

    public void willNavigate() {
        // do nothing
    }

    public void setContext(Context context) {}

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    /**
     * The list must not be empty, since its first entry is read; the EMPTY_TOC event is logged
     * only when that first top-level node has no children, using analyticsMetadata from the
     * four-argument constructor.
     */
    protected void tocAnalyzer (List <NavigationItemNode> toc ) {

        /* The first level list must have subItems */
        if (!toc.get(0).hasChildren()) {

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();

            bundle.putString("title", analyticsMetadata.title);
            bundle.putString("isbn", analyticsMetadata.isbn);
            bundle.putString("format", analyticsMetadata.format);

            firebaseAnalytics.logEvent("EMPTY_TOC", bundle);
        }
    }

    /**
     * Hook for updating the text size; does nothing by default.
     * @return a Completable that completes when the text size is updated
     */
    protected Completable updateTextSize() {
        // Even as a no-op it subscribes on the SDK scheduler, so applySettings still runs its
        // first step there.
        return Completable.fromAction(() -> {

        }).subscribeOn(AdobeSchedulers.scheduler());
    }

    /**
     * Deferred: the handle, page mapper and link setting take effect only when the Completable is
     * subscribed, on the subscribing thread.
     */
    public Completable setReaderHandle(long readerHandle) {
        return Completable.fromAction(() -> {
            this.readerHandle = readerHandle;
            // A fresh page mapper bound to this handle replaces any earlier one, including one
            // passed to setPageMapper.
            pageMapper = new NewRMSDKPageMapper(readerHandle);
            // Lets the SDK follow links that point outside the book.
            RMSDK_API.reader_allowExternalLinks(readerHandle, true);
        });
    }

    public long getReaderHandle() {
        return this.readerHandle;
    }

    @Override
    public void handleAsyncResult(ReaderAsyncResult readerAsyncResult) {
        // No reader message has a case yet, so every async result is ignored.
        switch (readerAsyncResult.getReaderMsg()) {
            default:
                break;
        }

    }

    public boolean isRTL() {
        return readerNavigation.isRTL();
    }

    public Completable nextPage(View readerView) {
        return Completable.fromAction(() -> {
            // At the end of the book a forward turn does nothing.
            if (!readerNavigation.isAtEnd()) {
                readerNavigation.nextPage();
            }
        }).subscribeOn(AdobeSchedulers.scheduler());
    }

    public Completable prevPage(View readerView) {
        return Completable.fromAction(() -> {
            // A backward turn steps back one page; at the start of the content it jumps to the
            // first page unless the position is already 0.
            if (!readerNavigation.isAtBeginning()) {
                readerNavigation.prevPage();
            } else {
                if (!isFirstPage())
                    readerNavigation.firstPage();
            }
        }).subscribeOn(AdobeSchedulers.scheduler());
    }

    @Override
    public void handleEvent(int i, RMSDKWrapperCallbackParam rmsdkWrapperCallbackParam,
                            RMSDKWrapperCallbackParam rmsdkWrapperCallbackParam1,
                            RMSDKWrapperCallbackParam rmsdkWrapperCallbackParam2) {

    }

    @Override
    public void onMoveRight() {
        // Swaps direction for right-to-left books: a right move turns forward in left-to-right
        // text and backward in right-to-left text.
        if (!isRTL())
            compositeDisposable.add(nextPage(this).subscribe());
        else
            compositeDisposable.add(prevPage(this).subscribe());
    }

    @Override
    public void onMoveLeft() {
        // The same swap in reverse: a left move turns backward, or forward for right-to-left
        // books.
        if (!isRTL())
            compositeDisposable.add(prevPage(this).subscribe());
        else
            compositeDisposable.add(nextPage(this).subscribe());
    }

    @Override
    public void onToggleMenu() {
        // Needs readerListener, which only the four-argument constructor supplies.
        readerListener.onToggleNavigationBars();
    }

    @Override
    public void onStartSelection(float xCoord, float yCoord) {

    }

    @Override
    public void onUpdateSelection(float xCoord, float yCoord) {

    }

    @Override
    public void onEndSelection(float xCoord, float yCoord) {

    }

    public abstract Completable clearSelection();

    public void setPageMapper(PageMapper pageMapper) {
        this.pageMapper = pageMapper;
    }

    @Override
    public boolean onTap(float x, float y) {
        // Reports the tap as unhandled by default; InputHandler ignores this result.
        return false;
    }

    /**
     * Closes the reader and resets its handle
     * @return Completable of closing the reader
     */
    public Completable close() {
        return Completable.fromAction(() -> {

            // Closing a handle of 0 is not guarded here, so close should follow setReaderHandle.
            RMSDK_API.reader_close(readerHandle);
            // Reset after closing so later calls see the handle as gone.
            readerHandle = 0;
        });
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public Observable<LoadingInfo> getLoadingObservable() {
        // throttleLatest emits the first value at once, then at most the latest value per 400 ms
        // window: values at 0, 100 and 300 ms give the 0 ms value immediately and the 300 ms value
        // at 400 ms.
        return loadingSubject.throttleLatest(400L, TimeUnit.MILLISECONDS);
    }

    /**
     * Notified with the start and end of the page now shown.
     */
    public interface PageChangeListener {
        void onPageChange(PageInformation pageInformation);
    }

    /**
     * Host callbacks for showing or hiding the navigation bars and for displaying an image.
     */
    public interface ReaderListener {
        void onToggleNavigationBars();
        void onOpenImage(Bitmap image);
    }

    /**
     * Receives a loading flag, such as the one gotoBookmark raises before navigating.
     */
    public interface LoadingListener {
        void setLoading(boolean loading);
    }

    /**
     * State of this class's reader
     */
    public enum State {
        /**
         * Each constant carries a consecutive code returned by getNumVal.
         */
        CREATED(1024),
        INITIALIZING(1025),
        INITIALIZED(1026),
        READY(1027),
        CLOSED(1028);

        private int mNumVal;

        State(int numVal) {
            this.mNumVal = numVal;
        }

        public int getNumVal() { return mNumVal; }
    }

    /**
     * Receives the new location string when the reader moves.
     */
    public interface LocationChangeListener {
        void onNewLocation(String location);
    }

    /**
     * Single-value payload for subjects where only the fact of the event matters.
     */
    public enum Irrelevant {
        INSTANCE
    }
}
