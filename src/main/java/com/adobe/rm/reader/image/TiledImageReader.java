/*
 * Drives a paged, tile-rendered reader over the RMSDK reader handle. It wires an
 * RMSDKTileImageRenderer to a PositionTaskScheduler, forwards SDK callbacks and async results to
 * the renderer, and answers screen-location queries from the TiledPage a subclass reports as on
 * screen. Search walks the document one page-position range at a time and turns each SDK match
 * into an RMSDKSearchItem with bookmarks and surrounding text before the base class processes it.
 * Navigation lists are built by walking each SDK navigation tree into NavigationItemNode trees,
 * and opening a node resolves its bookmark off the main thread before navigating on it. init must
 * run before the other methods, because it creates the renderer, scheduler and subjects they use.
 */
package com.adobe.rm.reader.image;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import butterknife.ButterKnife;

import com.adobe.reader.R;
import com.adobe.reader.reader.READER_ASYNC_MESSAGES;
import com.adobe.rm.navigation.NavigationItemNode;
import com.adobe.rm.reader.base.AnnotationListener;
import com.adobe.rm.reader.base.BaseReader;
import com.adobe.rm.reader.base.TextSelectionListener;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.adobe.rm.rmsdk.Types;
import com.adobe.rm.rmsdk.async.ReaderAsyncResult;
import com.adobe.rm.search.RMSDKSearchItem;
import com.adobe.rm.search.RMSDKSearchProgress;
import com.adobe.rm.search.SearchProgress;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miratia.app.analytics.AnalyticsMetadata;
import com.miratia.app.models.Annotation;
import com.miratia.app.models.SearchItem;
import com.miratia.app.models.TextRange;
import com.miratia.app.reader.ReaderConfig;
import com.miratia.app.reader.image.PositionTaskScheduler;
import com.miratia.app.reader.image.TiledPage;
import com.miratia.app.reader.mapping.Bookmark;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class TiledImageReader extends BaseReader {

    /**
     * Number of content-iterator steps taken before and after a match when getNearbyText collects
     * context.
     */
    private static final int LENGTH_CONTEXT_TEXT = 20;
    /**
     * Display titles for the navigation lists. getNavigationItems passes each array index to the
     * SDK as the navigation type, so the order here must follow the SDK's type numbering.
     */
    private String[] navigationTypeNames;
    protected RMSDKTileImageRenderer renderer;
    protected PositionTaskScheduler positionTaskScheduler;

    /**
     * Returned unchanged by getTextSelectedObservable, so subscribers only see values emitted
     * after they subscribe.
     */
    protected PublishSubject<TextRange> textSelectedSubject;
    protected PublishSubject<Pair<Point, Annotation>> annotationSelectedSubject;

    public TiledImageReader(Context context, ReaderConfig readerConfig, ReaderListener readerListener, AnalyticsMetadata analyticsMetadata) {
        super(context, readerConfig, readerListener, analyticsMetadata);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        ButterKnife.bind(this);

        navigationTypeNames = new String[]{
                context.getString(R.string.STRING_TABLE_OF_CONTENTS),
                context.getString(R.string.STRING_PAGE_LIST),
                context.getString(R.string.STRING_LANDMARKS),
                context.getString(R.string.STRING_LIST_OF_TABLES),
                context.getString(R.string.STRING_LIST_OF_ILLUSTRATIONS),
                context.getString(R.string.STRING_LIST_OF_FIGURES)
        };

        textSelectedSubject = PublishSubject.create();
        annotationSelectedSubject = PublishSubject.create();

        renderer = new RMSDKTileImageRenderer(analyticsMetadata);

        positionTaskScheduler = new PositionTaskScheduler();

        // The renderer and the scheduler hold references to each other, so both are created before
        // either is wired.
        renderer.setTaskScheduler(positionTaskScheduler);
        positionTaskScheduler.setTileRenderer(renderer);
    }

    @Override
    public Completable close() {
        // The scheduler is shut down first, and super.close() is only subscribed once that action
        // has completed.
        return Completable.fromAction(() -> {
            positionTaskScheduler.close();
        }).andThen(super.close());
    }

    @Override
    public Completable setReaderHandle(long readerHandle) {
        // The base class takes the handle first. The renderer gets the same handle only after that
        // completes, and not at all if it fails.
        return super.setReaderHandle(readerHandle)
                .andThen(Completable.fromAction(() ->
                        renderer.setReaderHandle(readerHandle)));
    }

    void clearSearchSelection() {

    }

    /** The page on screen, or null while no page is completely visible. */
    abstract TiledPage getCurrentTiledPage();

    // The screen's locations come from the page shown, not the SDK's current page, which laying
    // out the neighbouring pages moves.
    @Override
    public Observable<String> getStartScreenLocation() {
        TiledPage currentTiledPage = getCurrentTiledPage();
        if(currentTiledPage == null){
            return Observable.empty();
        }
        return currentTiledPage.getStartScreenLocation();
    }

    @Override
    public Observable<String> getEndScreenLocation() {
        TiledPage currentTiledPage = getCurrentTiledPage();
        if(currentTiledPage == null){
            return Observable.empty();
        }
        return currentTiledPage.getEndScreenLocation();
    }

    @Override
    public Completable gotoSearchItem(SearchItem searchItem) {

        // The navigation bars toggle as soon as this method is called, not when the returned
        // Completable is subscribed.
        readerListener.onToggleNavigationBars();

        // Navigation uses the match's start bookmark at position 0. setSearchItem then runs on the
        // main thread, and only after navigation has completed.
        return gotoBookmark(new Bookmark(0, searchItem.getStartBookmark()))
                .observeOn(AndroidSchedulers.mainThread())
                .andThen(Completable.fromAction(() -> setSearchItem(searchItem)));

    }

    @Override
    public void setLoadingListener(LoadingListener loadingListener) {
        super.setLoadingListener(loadingListener);
        this.loadingListener = loadingListener;
    }

    @Override
    public void handleEvent(int event, RMSDKWrapperCallbackParam rmsdkWrapperCallbackParam, RMSDKWrapperCallbackParam rmsdkWrapperCallbackParam1, RMSDKWrapperCallbackParam rmsdkWrapperCallbackParam2) {
        super.handleEvent(event, rmsdkWrapperCallbackParam, rmsdkWrapperCallbackParam1, rmsdkWrapperCallbackParam2);

        // Events that arrive after close are logged and dropped here, although the base class has
        // already handled them because super runs first.
        if (mState == State.CLOSED) {
            Timber.w("Event occurred after reader was closed%s", event);
            return;
        }

        // event is used as an ordinal of Types.MSG_TYPE, and a value outside its range throws.
        // Message types not listed below are ignored here.
        switch (Types.MSG_TYPE.values()[event]) {
            case READER_NAVIGATE_TO_URL: {

                // Opens the URL carried in the second callback parameter. Component and selector
                // are cleared so that the system chooses a browsable handler, and a missing
                // handler only logs a warning.
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri uri = Uri.parse(rmsdkWrapperCallbackParam1.getStringVal());
                intent.setData(uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Timber.w(e, "No activity found to open link");
                }

                break;
            }
            case READER_REPORT_INTERNAL_NAVIGATION: {
                renderer.onInternalNavigation();
                break;
            }

        }
    }

    @Override
    public void openImageIntent(int pageIndex, int x) {

    }

    @Override
    public void handleAsyncResult(ReaderAsyncResult result) {

        // A result is recognised either by its message number or by its tag. Its out params hold
        // page index, page position and the float box array, in that order.
        if (result.getReaderMsg().getNumVal() == READER_ASYNC_MESSAGES.WORD_SELECTED.getNumVal() || result.mTag == 23) {
            if (result.getOutParams().size() > 1) {
                long pageIndex = ((RMSDKWrapperCallbackParam) result.getOutParams().get(0)).longVal;
                long pagePosition = ((RMSDKWrapperCallbackParam) result.getOutParams().get(1)).longVal;
                float mBoxes[] = (float[]) ((RMSDKWrapperCallbackParam) result.getOutParams().get(2)).objectVal;
                renderer.onBoxesRendered(pageIndex, pagePosition, mBoxes);
            }
        } else if (result.getReaderMsg().getNumVal() == READER_ASYNC_MESSAGES.SELECTION_RANGE_AVAILABLE.getNumVal() || result.mTag == 22) {
            if (result.getOutParams().size() > 1) {
                float mBoxes[] = (float[]) ((RMSDKWrapperCallbackParam) result.getOutParams().get(2)).objectVal;
                renderer.boxesRendered(mBoxes);
            }
        }

    }

    public void setAnnotationListener(AnnotationListener annotationListener) {
    }

    public void setTextSelectionListener(TextSelectionListener textSelectionListener) {
    }

    @Override
    public Observable<SearchProgress> search(String searchText) {

        // The document is split into consecutive position pairs (i-1, i), one a page. For example,
        // 4 pages gives (0,1), (1,2), (2,3) and (3,4), the last ending at the document's end. With
        // 0 pages no range is built, and the observable completes without emitting.
        return Observable.fromCallable(() -> {
            // A count of 0 gives an empty list, so the whole observable completes without
            // emitting.
            int pages = RMSDK_API.reader_getPageCount(getReaderHandle());
            List<Pair<Integer, Integer>> pageRanges = new ArrayList<>();
            for (int i = 1; i <= pages; i++) {
                pageRanges.add(new Pair<>(i - 1, i));
            }
            return pageRanges;
        }).concatMap(Observable::fromIterable)
                .map(pageRange -> {
                    // The page count is read again for each range, to compute progress.
                    int pages = RMSDK_API.reader_getPageCount(getReaderHandle());
                    // Location handles from the SDK are freed explicitly. The start handle is
                    // released on each match or after the loop, and the end handle after the loop.
                    long startPageLocation = RMSDK_API.reader_getLocationByPosition(getReaderHandle(), pageRange.first);
                    long endPageLocation = RMSDK_API.reader_getLocationByPosition(getReaderHandle(), pageRange.second);

                    RMSDKWrapperCallbackParam searchStartLocation = new RMSDKWrapperCallbackParam();
                    RMSDKWrapperCallbackParam searchEndLocation = new RMSDKWrapperCallbackParam();
                    List<RMSDKSearchItem> searchResults = new ArrayList<>();

                    int search_result;
                    // Matches inside one page range are found one at a time. The loop repeats
                    // while findText returns more than 1.
                    do {
                        Timber.d("Performing search");
                        search_result = RMSDK_API.reader_findText(getReaderHandle(), startPageLocation, endPageLocation,
                                Types.SEARCH_FLAGS.SF_IGNORE_ACCENTS.getNumVal(), searchText, searchStartLocation, searchEndLocation);

                        if (search_result > 0) {
                            Timber.d("Search result found");
                            RMSDKSearchItem item = new RMSDKSearchItem();

                            RMSDKWrapperCallbackParam contextOffset = new RMSDKWrapperCallbackParam();
                            long startLoc = searchStartLocation.longVal;
                            long endLoc = searchEndLocation.longVal;

                            // the next search continues after this match
                            RMSDK_API.location_release(startPageLocation);
                            startPageLocation = endLoc;

                            item.total++;
                            // getNearbyText writes the match's offset within the context into
                            // contextOffset, and that offset becomes the item's index.
                            item.context = getNearbyText(searchText, startLoc, endLoc, contextOffset);
                            item.index = (int) contextOffset.longVal;
                            item.length = searchText.length();

                            RMSDK_API.location_getBookmark(startLoc, contextOffset);
                            RMSDK_API.location_getBookmark(startLoc, searchStartLocation);
                            // searchStartLocation is reused as an output buffer, first to read the
                            // start bookmark string and then the end bookmark string.
                            item.startBookmark = searchStartLocation.getStringVal();
                            RMSDK_API.location_getBookmark(endLoc, searchStartLocation);
                            item.endBookmark = searchStartLocation.getStringVal();
                            // The match's start handle is freed only after both bookmarks have
                            // been read from it.
                            RMSDK_API.location_release(startLoc);
                            searchResults.add(item);
                        } else {
                            Timber.d("No Search result found");
                        }
                    } while (search_result > 1);
                    RMSDK_API.location_release(startPageLocation);
                    RMSDK_API.location_release(endPageLocation);

                    RMSDKSearchProgress searchProgress = new RMSDKSearchProgress();
                    searchProgress.searchItems = searchResults;
                    // Progress is the share of ranges finished. For range (1,2) of 4 pages it is 2
                    // * 100 / 4 = 50. The guard avoids dividing by zero.
                    if (pages != 0) {
                        searchProgress.progress = pageRange.second * 100 / pages;
                    }
                    return searchProgress;
                }).concatMap(searchProgress -> Observable.zip(
                        Observable.just(searchProgress),
                        processPages(searchProgress.getSearchItems()),
                        Pair::new
                ))
                .map(searchItemListPair -> {
                    ((RMSDKSearchProgress) searchItemListPair.first).searchItems = (List) searchItemListPair.second;
                    return (SearchProgress) searchItemListPair.first;
                });
    }

    /**
     * Returns the text around a match; the offset of the match inside that text is written to
     * {@code nearbyTextStartLocation}.
     */
    String getNearbyText(String query, long searchStartLocation, long searchEndLocation, RMSDKWrapperCallbackParam nearbyTextStartLocation) {
        // The iterator moves 20 content positions past the match end to find where the trailing
        // context stops.
        long highlightEndLocation = RMSDK_API.reader_getContentIterator(getReaderHandle(), searchEndLocation);
        for (int i = 0; i < LENGTH_CONTEXT_TEXT; i++) {
            RMSDK_API.ci_moveNext(highlightEndLocation);
        }
        long nearbyTextEnd = RMSDK_API.ci_getCurrentPosition(highlightEndLocation);
        if (highlightEndLocation != 0) {
            RMSDK_API.ci_release(highlightEndLocation);
        }

        // Likewise, it moves 20 positions back from the match start to find where the leading
        // context begins.
        long highlightStartLocation = RMSDK_API.reader_getContentIterator(getReaderHandle(), searchStartLocation);
        for (int i = 0; i < LENGTH_CONTEXT_TEXT; i++) {
            RMSDK_API.ci_movePrevious(highlightStartLocation);
        }
        long nearbyTextStart = RMSDK_API.ci_getCurrentPosition(highlightStartLocation);

        RMSDKWrapperCallbackParam rangeText = new RMSDKWrapperCallbackParam();
        // The after-text starts at the match start, so it begins with the match itself.
        RMSDK_API.reader_getRangeText(getReaderHandle(), searchStartLocation, nearbyTextEnd, rangeText);
        // Both pieces are normalised the same way: replacement characters are dropped, each line
        // break becomes a space, and runs of whitespace collapse to a single space.
        String nearbyTextAfterMatch = rangeText.getStringVal()
                .replaceAll("\\uFFFD", "")
                .replaceAll("\\r\\n|\\r|\\n", " ")
                .replaceAll("\\s+", " ");

        RMSDKWrapperCallbackParam rangeTextBefore = new RMSDKWrapperCallbackParam();
        RMSDK_API.reader_getRangeText(getReaderHandle(), nearbyTextStart, searchStartLocation, rangeTextBefore);
        String nearbyTextBeforeMatch = rangeTextBefore.getStringVal()
                .replaceAll("\\uFFFD", "")
                .replaceAll("\\r\\n|\\r|\\n", " ")
                .replaceAll("\\s+", " ");

        // The offset counts the before-text plus the joining space. For example, before-text "the
        // quick" (9 chars) gives 10, and in "the quick fox jumps" the match starts at index 10.
        nearbyTextStartLocation.longVal = nearbyTextBeforeMatch.length() + 1;
        // If nothing is left of the after-text once normalised, the query text is used in its
        // place.
        String nearbyText = nearbyTextBeforeMatch + " " + (TextUtils.isEmpty(nearbyTextAfterMatch) ? query : nearbyTextAfterMatch);

        // Releases the start iterator and both boundary locations taken from the iterators.
        RMSDK_API.ci_release(highlightStartLocation);
        RMSDK_API.location_release(nearbyTextEnd);
        RMSDK_API.location_release(nearbyTextStart);
        return nearbyText;
    }

    @Override
    public Single<List<NavigationItemNode>> getNavigationItems() {
        // One root is built for each entry of navigationTypeNames, in index order, on the SDK
        // scheduler. The whole list then goes to tocAnalyzer together.
        return Observable.range(0, navigationTypeNames.length)
                .observeOn(AdobeSchedulers.scheduler())
                .map(i -> {
                    long itemHandler = RMSDK_API.reader_getNavigationItemRootByType(getReaderHandle(), i);
                    NavigationItemNode nodeModel = new NavigationItemNode();
                    nodeModel.setTitle(navigationTypeNames[i]);
                    depthTraversal(itemHandler, nodeModel);
                    return nodeModel;
                }).toList()
                .map(
                        items -> {
                            tocAnalyzer(items);
                            return items;
                        });
    }

    /**
     * Builds a node for handler and its subtree depth-first, then attaches it to modelNode.
     * Untitled nodes are not kept: their children move up into modelNode, and an untitled node
     * with no children disappears. For example, an untitled root with chapters A and B leaves A
     * and B directly under the type's node.
     */
    private void depthTraversal(long handler, NavigationItemNode modelNode) {
        RMSDKWrapperCallbackParam title = new RMSDKWrapperCallbackParam();
        RMSDK_API.tocItem_getTitle(handler, title);
        String label = title.getStringVal();

        NavigationItemNode thisModelNode = new NavigationItemNode();
        thisModelNode.setTitle(label);
        thisModelNode.setHandler(handler);

        int subItemCount = RMSDK_API.tocItem_getSubItemCount(handler);
        for (int i = 0; i < subItemCount; i++) {
            long subItemHandler = RMSDK_API.tocItem_getSubItem(handler, i);
            depthTraversal(subItemHandler, thisModelNode);
        }
        if (!TextUtils.isEmpty(thisModelNode.getTitle())) {
            modelNode.addChild(thisModelNode);
        } else if (thisModelNode.getChildren() != null && !thisModelNode.getChildren().isEmpty()) {
            modelNode.addChildren(thisModelNode.getChildren());
        }
    }

    private void enablePanZoom() {
    }

    @Override
    public Completable gotoLastLocation() {
        // Completes at once without navigating anywhere.
        return Completable.complete();
    }

    @Override
    public Observable<TextRange> getTextSelectedObservable() {
        return textSelectedSubject;
    }

    @Override
    public Observable<Pair<Point, Annotation>> getAnnotationSelectedObservable() {
        return annotationSelectedSubject;
    }


    @Override
    public Completable openNavigationItemNode(NavigationItemNode nodeModel) {
        // The bookmark is read on the SDK scheduler and handled on the main thread. A null string
        // makes the Maybe complete empty, so the Completable finishes without navigating.
        return Maybe.fromCallable(() -> {
            long location = RMSDK_API.tocItem_getLocation(nodeModel.getHandler());

            RMSDKWrapperCallbackParam param = new RMSDKWrapperCallbackParam();
            RMSDK_API.location_getBookmark(location, param);
            return param.getStringVal();
        })
                .subscribeOn(AdobeSchedulers.scheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(bookmark -> {
                    // An empty bookmark only records an analytics event and does not navigate.
                    if (bookmark.isEmpty()) {
                        return logEmptyTOCItem(nodeModel);
                    } else {
                        Timber.d("Going to bookmark");
                        return gotoBookmark(new Bookmark(0, bookmark));
                    }
                });
    }

    /**
     * Logs the book's title, ISBN and format together with the item's title under EMPTY_TOC_ITEM.
     */
    private Completable logEmptyTOCItem(NavigationItemNode nodeModel) {
        return Completable.fromAction(() -> {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("title", analyticsMetadata.title);
            bundle.putString("isbn", analyticsMetadata.isbn);
            bundle.putString("format", analyticsMetadata.format);
            bundle.putString("item", nodeModel.getTitle());
            firebaseAnalytics.logEvent("EMPTY_TOC_ITEM", bundle);
        });
    }

    @Override
    protected void clear() {

    }

    @Override
    public boolean isReadiumBased() {
        return false;
    }
}
