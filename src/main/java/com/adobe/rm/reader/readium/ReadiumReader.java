/*
 * Reader view that hosts an RMSDKWebView and turns BaseReader operations into Rx calls on it.
 * Construction inflates the layout and routes the web view's loading, ready and text selection
 * events into the base class subjects. loadBook must run next: it stores the native reader handle,
 * passes spine sizes to the web view and creates the ReadiumPageMapper. Search uses that mapper to
 * name result pages. Zoom, margins and applySettings complete at once without doing anything.
 * Per-book page mappings can be cached as JSON files keyed by resourceId.
 */
package com.adobe.rm.reader.readium;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;

import com.adobe.reader.R;
import com.adobe.rm.navigation.NavigationItemNode;
import com.adobe.rm.reader.base.BaseReader;
import com.adobe.rm.reader.base.PageInformation;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.adobe.rm.search.RMSDKSearchItem;
import com.adobe.rm.search.SearchProgress;
import com.miratia.app.analytics.AnalyticsMetadata;
import com.miratia.app.models.AnnotationRepository;
import com.miratia.app.models.SearchItem;
import com.miratia.app.models.TextRange;
import com.miratia.app.reader.LoadingInfo;
import com.miratia.app.reader.ReaderConfig;
import com.miratia.app.reader.mapping.Bookmark;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings({"unused", "UnusedReturnValue"})
public class ReadiumReader extends BaseReader {

    // Set in init, which every constructor calls. Navigation, search, selection and settings calls
    // all go through this view.
    private RMSDKWebView rmsdkWebView;

    public ReadiumReader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, R.layout.readium_layout_default);
    }

    public ReadiumReader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, R.layout.readium_layout_default);
    }

    public ReadiumReader(Context context, ReaderConfig readerConfig, BaseReader.ReaderListener readerListener, AnalyticsMetadata analyticsMetadata) {
        super(context, readerConfig, readerListener, analyticsMetadata);
        init(context, R.layout.readium_layout_default);
    }

    // Inflates the layout into this view and wires the web view back to this reader. Loading info
    // is forwarded into loadingSubject, and the ready callback pushes true into readerReady.
    // analyticsMetadata and readerListener are read here, so the three-argument constructor passes
    // whatever the base constructor has already stored.
    private void init(Context context, int layout) {
        View view = inflate(context, layout, this);

        rmsdkWebView = view.findViewById(R.id.readium_webview);
        rmsdkWebView.setAnalyticsMetadata(analyticsMetadata);
        rmsdkWebView.setTextSelectionStartSubject(textSelectionStartSubject);
        rmsdkWebView.setTextSelectionChangeSubject(textSelectionChangeSubject);
        rmsdkWebView.setInputHandlerListener(this);
        rmsdkWebView.setLoadingListener(loadingInfo -> loadingSubject.onNext(loadingInfo));
        rmsdkWebView.setReader(this);
        rmsdkWebView.setReaderListener(readerListener);
        rmsdkWebView.setReaderReadyListener(() -> readerReady.onNext(true));
        // JavaScript and DOM storage are enabled before any page loads, because the reader itself
        // runs in the web page.
        rmsdkWebView.getSettings().setJavaScriptEnabled(true);
        rmsdkWebView.getSettings().setDomStorageEnabled(true);
        // Passing true also deletes cached files on disk, not only the in-memory cache.
        rmsdkWebView.clearCache(true);
        // This is a static WebView setting, so it applies to every WebView in the app process, not
        // only this one.
        WebView.setWebContentsDebuggingEnabled(false);
    }

    @Override
    public Observable<String> speechPage() {
        return rmsdkWebView.getCurrentViewText();
    }

    @Override
    public Completable zoomIn() {
        // Completes immediately and changes nothing; zoomOut and fitVertical do the same.
        return Completable.complete();
    }

    @Override
    public Completable zoomOut() {
        return Completable.complete();
    }

    @Override
    public Completable fitVertical() {
        return Completable.complete();
    }

    @Override
    public List<String> getDisplayOptions() {
        // The only display option keys this reader offers are font size and tone.
        return Arrays.asList(
                "font_size",
                "tone"
        );
    }

    @Override
    public Observable<Integer> decreaseFontSize() {
        // The size index is decremented only when the result is subscribed. The emitted value is
        // read afterwards, so it is the new index; for example, 3 becomes 2 and 2 is emitted.
        // increaseFontSize mirrors this with an increment.
        return Completable
                .fromAction(() -> readerConfig.sizeIndex--)
                .andThen(updateTextSize())
                .andThen(Observable.fromCallable(() -> readerConfig.sizeIndex));
    }

    @Override
    public Observable<Integer> increaseFontSize() {
        return Completable
                .fromAction(() -> readerConfig.sizeIndex++)
                .andThen(updateTextSize())
                .andThen(Observable.fromCallable(() -> readerConfig.sizeIndex));
    }

    @Override
    public Completable setTone(String tone) {
        // Sets the tone and posts a "loading changes" message first, then pushes the reader view
        // settings to the web view.
        return Completable
                .fromAction(() -> {
                    rmsdkWebView.setTone(tone);
                    loadingSubject.onNext(new LoadingInfo(rmsdkWebView.getContext().getString(R.string.reader_message_loading_changes)));
                })
                .andThen(rmsdkWebView.setReaderViewSettings());
    }

    @Override protected void clear() {}

    @Override public void handleEvent(int event, RMSDKWrapperCallbackParam param0, RMSDKWrapperCallbackParam param1, RMSDKWrapperCallbackParam param2) {
    }

    @Override
    public Completable openNavigationItemNode(NavigationItemNode item) {
        // The node's dest is opened as a URL inside the book.
        return rmsdkWebView.gotoUrl(item.getDest());
    }

    @Override
    public Completable clearSelection() {
        // Selection is cleared by taking focus away from the web view.
        return Completable.fromAction(() -> {
            rmsdkWebView.clearFocus();
        });
    }

    @Override public void setAnnotationRepository(AnnotationRepository<com.miratia.app.models.Annotation> annotationStore) {
        super.setAnnotationRepository(annotationStore);
    }

    @Override
    public Completable gotoSearchItem(SearchItem searchItem) {
        // The base navigation runs first. Only after it completes is the search term handed to the
        // web view.
        return super.gotoSearchItem(searchItem)
                .andThen(Completable.fromAction(() -> {
                    rmsdkWebView.setSearchTerm(searchItem.getTerm());
                }));
    }

    @Override
    public Observable<SearchProgress> search(final String term) {
        // The web view search is subscribed on the main thread, and progress is handled on the
        // Adobe scheduler. Each progress batch is emitted only after page names have been looked
        // up for all of its items.
        return rmsdkWebView.search(term)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AdobeSchedulers.scheduler())
                .flatMap((SearchProgress progress) -> {
                    List<Completable> mapping = new ArrayList<>();
                    // One lookup is built per item, keyed by its start bookmark. If the mapper
                    // returns empty, the item's name is left unchanged.
                    for (RMSDKSearchItem item: progress.getSearchItems()){
                        mapping.add(pageMapper
                                .getName(item.startBookmark)
                                .flatMapCompletable((String pageName) -> Completable
                                        .fromAction(() -> item.name = pageName)));
                    }
                    // concat runs the lookups one after another, not in parallel, before the batch
                    // is passed on.
                    return Completable
                            .concat(mapping)
                            .andThen(Observable.just(progress));
                });
    }

    @Override
    public Single<List<NavigationItemNode>> getNavigationItems() {
        // Builds a single root node titled with the table-of-contents string, whose children
        // mirror the web view's TOC tree. rmsdkWebView.toc and its tocDom are read directly, so
        // they must be loaded before subscribing.
        return Single.fromCallable(() -> {
            List<NavigationItemNode> loItemList = new ArrayList<>();
            NavigationItemNode toc = new NavigationItemNode();
            toc.addChildren(toNavigationItems(rmsdkWebView.toc.tocDom.items));
            toc.setTitle(getContext().getString(R.string.STRING_TABLE_OF_CONTENTS));
            loItemList.add(toc);
            return loItemList;
        }).map(list -> {
            // tocAnalyzer sees the finished list before the subscriber receives it.
            tocAnalyzer(list);
            return list;
        });
    }

    // Recursive depth-first copy of TOC items into navigation nodes, keeping their order, title
    // and dest. Children are converted before the node is added to its parent's list.
    private List<NavigationItemNode> toNavigationItems(PackageDocumentData.TOCItem[] tocItems){
        List<NavigationItemNode> navItems = new ArrayList<>();
        for (PackageDocumentData.TOCItem tocItem: tocItems){
            NavigationItemNode navItem = new NavigationItemNode();
            navItem.setTitle(tocItem.title);
            navItem.setDest(tocItem.dest);
            navItem.addChildren(toNavigationItems(tocItem.items));
            navItems.add(navItem);
        }
        return navItems;
    }

    public Single<Integer> loadBook(long readerHandle) {
        // The reader handle is set first, because the spine sizes are then fetched from native
        // code using it. Those sizes feed both the web view and a new page mapper, which replaces
        // any previous one. The emitted 0 carries no data.
        return setReaderHandle(readerHandle)
                .andThen(Single.fromCallable(() -> {
                    List<SpineItemSize> spineItemSizes = RMSDK_API.reader_getSpineSizes(readerHandle);
                    rmsdkWebView.setNativeSpineItemSizes(spineItemSizes);
                    pageMapper = new ReadiumPageMapper(spineItemSizes, rmsdkWebView);
                    rmsdkWebView.setReaderConfig(readerConfig);
                    rmsdkWebView.setInputHandlerListener(this);
                    return 0;
                }));
    }

    @Override
    public Completable applySettings() {
        return Completable.complete();
    }

    @Override
    protected Completable updateTextSize() {
        // Reads sizeIndex at the moment this method is called and passes it to the web view.
        return rmsdkWebView.updateFontSize(readerConfig.sizeIndex);
    }

    @Override
    public Completable setMargins() {
        return Completable.complete();
    }

    @Override
    public Completable nextPage(View fromView) {
        // The empty action followed by observeOn makes the page turn subscribe on the main thread,
        // where the web view must be used. prevPage does the same for the left page.
        return Completable.fromAction(() -> {})
                .observeOn(AndroidSchedulers.mainThread())
                .andThen(rmsdkWebView.openPageRight());
    }

    @Override
    public Completable prevPage(View fromView) {
        return Completable.fromAction(() -> {})
                .observeOn(AndroidSchedulers.mainThread())
                .andThen(rmsdkWebView.openPageLeft());
    }

    @Override
    public Completable gotoPage(int page) {
        // The web view call runs on the main thread when the result is subscribed.
        return Completable.fromAction(() -> rmsdkWebView.gotoPage(page)).subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public boolean isReadiumBased() {
        return true;
    }

    @Override
    public Completable close() {
        // The web view is blanked and destroyed on the main thread before the base close runs.
        return Completable.fromAction(() -> {
            rmsdkWebView.loadUrl("about:blank");
            rmsdkWebView.destroy();
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .andThen(super.close());
    }

    @Override
    public Completable gotoBookmark(Bookmark bookmark) {
        // Type 1 treats the bookmark string as a URL inside the book, and type 0 treats it as a
        // native bookmark. Any other type completes without navigating.
        switch (bookmark.type) {
            case 1:
                return rmsdkWebView.gotoUrl(bookmark.bookmark);
            case 0:
                return rmsdkWebView.gotoBookmark(bookmark.bookmark);
        }

        return Completable.complete();
    }

    @Override public Completable gotoLastLocation(){
        ReaderConfig readerConfig = this.readerConfig;
        // A saved location takes priority. The location listener is told of it before navigation
        // starts, and it is opened as a type-0 bookmark.
        if(!TextUtils.isEmpty(readerConfig.lastReadLocation)){
            locationChangeListener.onNewLocation(readerConfig.lastReadLocation);
            return gotoBookmark(new Bookmark(0, readerConfig.lastReadLocation));
        }
        // Used only when there is no saved location. The page value is truncated, so 12.7 opens
        // page 12; zero or less does nothing.
        if(readerConfig.lastReadPage > 0.f){
            return gotoPage((int)readerConfig.lastReadPage);
        }
        return Completable.complete();
    }

    @Override
    protected void setSearchItem(SearchItem searchItem) {
        this.searchItem = searchItem;
    }

    @Override
    public void onToggleMenu() {
        super.onToggleMenu();
    }

    @Override
    public Observable<TextRange> getTextSelectedObservable() {
        return rmsdkWebView.getTextSelectedObservable();
    }

    @Override
    public Observable<Pair<Point, com.miratia.app.models.Annotation>> getAnnotationSelectedObservable() {
        return rmsdkWebView.getAnnotationSelectedObservable();
    }

    @Override
    public void openImageIntent(int x, int y) {
        rmsdkWebView.openImageIntent(x, y);
    }

    @Override
    public Observable<String> getStartScreenLocation() {
        return rmsdkWebView.getStartScreenLocation();
    }

    @Override
    public Observable<String> getEndScreenLocation() {
        return rmsdkWebView.getEndScreenLocation();
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Timber.d("Change viewport");
    }

    @Override public void willNavigate() {
        super.willNavigate();
        // Posted so that focus is cleared on the UI thread after the current work finishes.
        rmsdkWebView.post(() -> rmsdkWebView.clearFocus());
    }

    @Override public void onReaderInitialized() {}

    public void onPaginationChanged(PageInformation pageInformation) {
        // Passes pagination changes from the web view straight to the page change listener.
        pageChangeListener.onPageChange(pageInformation);
    }

    public void setCachedPageMapping(String pageMapping) throws IOException {
        // Writes to page_maps/<resourceId>.json under the app's external files directory. The
        // directory is created if needed, and any earlier mapping for the same resource is
        // overwritten. The writer is closed even when the write fails.
        File cacheDir = new File(getContext().getExternalFilesDir(null), "page_maps/");
        cacheDir.mkdirs();
        File file = new File(cacheDir, resourceId + ".json");
        FileWriter fileWriter = new FileWriter(file);
        try {
            fileWriter.write(pageMapping);
            fileWriter.flush();
        } finally {
            fileWriter.close();
        }
    }

    public String getCachedPageMapping() throws IOException {
        // Uses the same path as setCachedPageMapping. Returns null when no file exists yet.
        File cacheDir = new File(getContext().getExternalFilesDir(null), "page_maps/");
        cacheDir.mkdirs();
        File file = new File(cacheDir, resourceId + ".json");
        if (!file.exists()){
            return null;
        }
        FileReader fileReader = new FileReader(file);
        try {
            // The buffer is sized from the file length in bytes, which holds at least as many
            // chars as the file decodes to. An empty file gives a zero-length buffer, so the loop
            // ends at once and an empty string is returned.
            char[] chars = new char[(int) file.length()];
            StringBuilder builder = new StringBuilder();
            int count;
            // Reads until read returns -1 at end of file, appending only the chars actually read
            // on each pass.
            while ((count = fileReader.read(chars)) > 0) {
                builder.append(chars, 0, count);
            }
            return builder.toString();
        } finally {
            fileReader.close();
        }
    }
}
