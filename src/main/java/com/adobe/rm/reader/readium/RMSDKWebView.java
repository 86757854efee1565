/*
 * Hosts a bundled HTML reader page in a WebView and drives it with JavaScript calls, while book
 * resources are streamed from the reader handle. init configures the settings and gesture
 * detectors, registers NativeInterface as "nativeInterface" and loads the skeleton page. When that
 * page finishes, NativeInterface.load sends it the view settings, the open request, the spine
 * sizes and the cached page mapping. Outbound calls go through evaluateJavascript, mostly wrapped
 * in RxJava types subscribed on the main thread. Inbound @JavascriptInterface callbacks update
 * loading state, pagination, annotations, search and selection. The setters for reader, config,
 * listeners and analytics metadata must run before the page finishes loading, because load and the
 * callbacks use those fields directly.
 */
package com.adobe.rm.reader.readium;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Pair;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.GestureDetectorCompat;

import com.adobe.reader.R;
import com.adobe.reader.reader.ui.IRMSDKContentView;
import com.adobe.reader.reader.ui.UserEventNotifier;
import com.adobe.rm.reader.base.BaseReader;
import com.adobe.rm.reader.base.InputHandler;
import com.adobe.rm.reader.base.PageInformation;
import com.adobe.rm.rmsdk.RMSDKInputStream;
import com.adobe.rm.search.RMSDKSearchItem;
import com.adobe.rm.search.RMSDKSearchProgress;
import com.adobe.rm.search.SearchProgress;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.miratia.app.analytics.AnalyticsMetadata;
import com.miratia.app.models.TextRange;
import com.miratia.app.models.queries.AnnotationWithIdQuery;
import com.miratia.app.models.queries.DisplayAnnotationsQuery;
import com.miratia.app.reader.LoadingInfo;
import com.miratia.app.reader.ReaderConfig;
import com.miratia.app.reader.mapping.Bookmark;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.realm.OrderedCollectionChangeSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class RMSDKWebView extends WebView implements IRMSDKContentView {
    /**
     * Horizontal fling velocity, in pixels per second as reported by GestureDetector, beyond which
     * a fling turns the page. For example, a velocityX of -4000 is below -3500, so it calls
     * onMoveRight; a velocityX of 2000 turns no page.
     */
    private final static float SPEED_THRESHOLD = 3500;

    /**
     * Only reported back by isPinchZoomEnabled. setPinchZoomEnabled also switches the WebView's
     * built-in zoom along with it.
     */
    private boolean mPinchZoomEnabled = false;
    private UserEventNotifier mUserEventNotifier = new UserEventNotifier();

    private ReadiumReader reader;

    private NativeInterface nativeInterface;

    /**
     * Set in onOpenPackageDocument. gotoUrl reads its sourceFileHref, so gotoUrl works only after
     * the package document has been opened.
     */
    public PackageDocumentData.TOC toc;
    private LoadingListener loadingListener;

    public interface ReaderReadyListener {
        void onReaderReady();
    }

    private ReaderReadyListener readerReadyListener;

    /**
     * Shared, mutable settings object. setReaderConfig, setTone and updateFontSize change it, and
     * it is serialized to JSON in load and setReaderViewSettings. A tone change therefore reaches
     * the page only at the next serialization.
     */
    ReaderViewSettings readerViewSettings;

    private BaseReader.ReaderListener readerListener;
    private CompositeDisposable compositeDisposable;
    private Disposable disposable;
    private AnalyticsMetadata analyticsMetadata;

    Subject<Boolean> readiumLoaded;
    private ReaderConfig readerConfig;
    /**
     * Mirror of the repository's displayed annotations, kept index-aligned with its ordered list
     * so Realm change-set indices can be applied directly. The whole list is re-sent to the page
     * after every pagination change.
     */
    private List<ReadiumAnnotation> annotations = new ArrayList<>();
    private InputHandler.InputHandlerListener inputHandlerListener;
    private GestureDetectorCompat gestureDetectorCompat;
    private ScaleGestureDetector scaleGestureDetector;
    private List<SpineItemSize> spineItemSizes;
    /**
     * Owned by the caller and supplied through setters. startActionMode and the dummy action mode
     * emit on these subjects, so both must be set before the user selects any text.
     */
    private PublishSubject<BaseReader.Irrelevant> textSelectionStartSubject;
    private PublishSubject<BaseReader.Irrelevant> textSelectionChangeSubject;

    private WebViewClient mWebviewClient;
    /**
     * As BehaviorSubjects, these replay the latest selection or the latest highlight tap to each
     * new subscriber.
     */
    private BehaviorSubject<TextRange> textSelectedSubject;
    private BehaviorSubject<Pair<Point, String>> annotationSelectedSubject;
    /**
     * Updated on every pagination change and read lazily by getStartScreenLocation and
     * getEndScreenLocation.
     */
    private String screenStartLocation, screenEndLocation;

    /**
     * Each constructor ends in init, so every inflation path configures the view and starts
     * loading the reader page.
     */
    public RMSDKWebView(final Context context) {
        super(context);
        init(context);
    }

    public RMSDKWebView(final Context context,
                        final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RMSDKWebView(final Context context,
                        final AttributeSet attrs,
                        final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Evaluates getCurrentScreenText in the page and decodes its JSON string result. See
     * NativeInterface.getCurrentViewText.
     */
    public Observable<String> getCurrentViewText() {
        return nativeInterface.getCurrentViewText();
    }

    public void setReaderReadyListener(ReaderReadyListener readerReadyListener) {
        this.readerReadyListener = readerReadyListener;
    }

    @Override
    public void destroy() {
        // Clearing the composite cancels the annotation-repository subscription, the tap page
        // turns and the selection fetches before the WebView is torn down. clear, unlike dispose,
        // leaves the container usable.
        compositeDisposable.clear();
        super.destroy();
    }

    /**
     * Flattens an n-by-4 box array into a flat array of length 4n. For example,
     * [[1,2,3,4],[5,6,7,8]] becomes [1,2,3,4,5,6,7,8]. When boxes is null or empty, boxes is not
     * set here.
     */
    private TextRange toTextRange(TextSelection textSelection) {
        TextRange textRange = new TextRange();
        textRange.page = textSelection.page;
        textRange.startBookmark = textSelection.start;
        textRange.endBookmark = textSelection.end;
        textRange.text = textSelection.text;

        if (textSelection.boxes != null && textSelection.boxes.length > 0) {
            textRange.boxes = new float[textSelection.boxes.length * 4];
            for (int i = 0; i < textSelection.boxes.length; i++) {
                textRange.boxes[i * 4] = textSelection.boxes[i][0];
                textRange.boxes[i * 4 + 1] = textSelection.boxes[i][1];
                textRange.boxes[i * 4 + 2] = textSelection.boxes[i][2];
                textRange.boxes[i * 4 + 3] = textSelection.boxes[i][3];
            }
        }

        // Both fields reference the same array, so writing into one also changes the other.
        textRange.transformedBoxes = textRange.boxes;

        return textRange;
    }

    /**
     * Every repository annotation becomes a "highlight" for the page. The id, the bookmarks and
     * the colour are copied unchanged.
     */
    private ReadiumAnnotation toReadiumAnnotation(com.miratia.app.models.Annotation annotation)
    {
        ReadiumAnnotation result = new ReadiumAnnotation();
        result.id = annotation.getId();
        result.start = annotation.getStartBookmark();
        result.end = annotation.getEndBookmark();
        result.type = "highlight";
        result.color = annotation.getColour();
        return result;
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // A null value passes through unchanged.
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first. Otherwise the backslashes added for quotes and newlines
        // would be doubled. For example, a'b becomes a\'b, and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private void init(final Context context) {
        compositeDisposable = new CompositeDisposable();

        textSelectedSubject = BehaviorSubject.create();
        annotationSelectedSubject = BehaviorSubject.create();
        readiumLoaded = BehaviorSubject.create();

        // Created before setReaderConfig or setTone can modify it.
        readerViewSettings = new ReaderViewSettings();
        {
            final WebSettings settings = this.getSettings();
            settings.setDisplayZoomControls(false);
            settings.setLoadWithOverviewMode(false);
            settings.setUseWideViewPort(false);
            // The reader page and the book's documents are all file:///android_asset URLs, so file
            // access from file URLs reaches only the app's assets, not the device's files or other
            // origins.
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowFileAccess(false);
        }

        // Starts the page at 100 percent scale. With the wide viewport and overview mode off, the
        // page lays out at the view's own width.
        setInitialScale(100);
        setClient();
        // Lets whatever is behind the view show where the page paints nothing.
        setBackgroundColor(Color.TRANSPARENT);

        // A fast leftward fling (negative velocityX) moves to the right-hand page, and a rightward
        // fling moves to the left-hand page. inputHandlerListener must be set before the first
        // fling.
        gestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (velocityX < -SPEED_THRESHOLD) {
                    inputHandlerListener.onMoveRight();
                } else if (velocityX > SPEED_THRESHOLD) {
                    inputHandlerListener.onMoveLeft();
                }
                // Returns the default result, so the fling is not treated as consumed.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });

        // No zooming happens here. A pinch only asks the page, once at its start, to open the
        // image under the focus point. onScale returning false means the scale factor is never
        // consumed.
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                openImageIntent((int) detector.getFocusX(), (int) detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });

        // The bridge is registered before loadUrl because an added JavaScript interface becomes
        // visible only from the next page load, which here is index.html.
        this.nativeInterface = new NativeInterface(this);
        addJavascriptInterface(this.nativeInterface, "nativeInterface");

        // When this page finishes, the WebViewClient below triggers NativeInterface.load.
        loadUrl("file:///android_asset/native-reader/index.html");

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and the WebView's own handling then still runs, so taps
        // and text selection keep reaching the page.
        gestureDetectorCompat.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private void setClient() {
        // Uses super because this class overrides setWebViewClient to only store the client.
        super.setWebViewClient(new WebViewClient() {
            // Ensures load runs only once per client, even if onPageFinished reports the skeleton
            // URL again.
            private boolean skeletonPageLoaded;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (skeletonPageLoaded == false &&
                        url.equals("file:///android_asset/native-reader/index.html")) {
                    skeletonPageLoaded = true;
                    try {
                        nativeInterface.load();
                    } catch (Exception e) {
                        Timber.d(e);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Web links open in an external activity. Returning true keeps the WebView on the
                // reader page. Any other scheme returns false and loads in place.
                if (url != null &&
                        (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // No asset exists under this prefix. Each such request is served from the opened
                // book instead.
                if (request.getUrl().toString().startsWith("file:///android_asset/native-reader/book/")) {
                    return requestFile(request);
                }

                return super.shouldInterceptRequest(view, request);
            }

            public WebResourceResponse requestFile(final WebResourceRequest request) {
                final String query = request.getUrl().buildUpon().clearQuery().toString();
                final String filename = query.replace("file:///android_asset/native-reader/book/", "");
                RMSDKInputStream rmsdkInputStream = new RMSDKInputStream(reader.getReaderHandle(), filename);

                return new WebResourceResponse(rmsdkInputStream.getContentType(), "utf-8", rmsdkInputStream);
            }

        });

        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Only error-level console messages go to analytics. Returning the default result
                // keeps normal console handling.
                if (consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.ERROR)) {
                    logAnalyticsEPUB3Error(consoleMessage);
                }

                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    /**
     * Needs setAnalyticsMetadata to have been called. The source line number is sent as a string.
     */
    private void logAnalyticsEPUB3Error(ConsoleMessage consoleMessage) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString("title", analyticsMetadata.title);
        bundle.putString("isbn", analyticsMetadata.isbn);
        bundle.putString("format", analyticsMetadata.format);
        bundle.putString("message", consoleMessage.message());
        bundle.putString("sourceId", consoleMessage.sourceId());
        bundle.putString("lineNumber", String.valueOf(consoleMessage.lineNumber()));

        firebaseAnalytics.logEvent("RMSDK_READIUM_ERROR", bundle);
    }

    // Only stores the given client; the internal client installed in setClient() stays in place.
    @Override
    public void setWebViewClient(final WebViewClient webViewClient) {
        mWebviewClient = webViewClient;
    }

    @Override
    public void setPinchZoomEnabled(final boolean pinchZoomEnabled) {
        // Built-in zoom enables pinch zoom in the WebView. The on-screen zoom buttons stay hidden
        // because init turned display controls off.
        mPinchZoomEnabled = pinchZoomEnabled;
        getSettings().setBuiltInZoomControls(pinchZoomEnabled);
    }

    @Override
    public void setUserEventListener(final UserEventNotifier.OnUserEventListener listener) {
        mUserEventNotifier.setUserEventListener(listener);
    }

    @Override
    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    @Override
    public boolean isZoomed() {
        // Reports no zoom regardless of the pinch-zoom setting.
        return false;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        textSelectionStartSubject.onNext(BaseReader.Irrelevant.INSTANCE);
        return dummyActionMode();
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return dummyActionMode();
    }

    /**
     * A menu-less ActionMode whose getters return null. invalidate fetches the page's current
     * selection and publishes it. invalidateContentRect and finish both publish a selection-change
     * event.
     */
    public ActionMode dummyActionMode() {
        return new ActionMode() {
            @Override
            public void setTitle(CharSequence title) {
            }

            @Override
            public void setTitle(int resId) {
            }

            @Override
            public void setSubtitle(CharSequence subtitle) {
            }

            @Override
            public void setSubtitle(int resId) {
            }

            @Override
            public void setCustomView(View view) {
            }

            @Override
            public void invalidate() {
                // Each call adds a subscription to the composite, which destroy clears. The
                // selection JSON is converted into a TextRange before it is published.
                compositeDisposable.add(nativeInterface.getCurrentSelection()
                        .map(RMSDKWebView.this::toTextRange)
                        .subscribe(textSelectedSubject::onNext));
            }

            @Override
            public void invalidateContentRect() {
                Timber.d("hide context menu");
                // Both hiding and finishing publish the same event, so subscribers cannot tell
                // them apart.
                textSelectionChangeSubject.onNext(BaseReader.Irrelevant.INSTANCE);
            }

            @Override
            public void finish() {
                Timber.d("delete context menu");
                textSelectionChangeSubject.onNext(BaseReader.Irrelevant.INSTANCE);
            }

            @Override
            public Menu getMenu() {
                return null;
            }

            @Override
            public View getCustomView() {
                return null;
            }

            @Override
            public MenuInflater getMenuInflater() {
                return null;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public CharSequence getSubtitle() {
                return null;
            }
        };
    }

    /**
     * Passes pixel coordinates. NativeInterface converts them into fractions of the view size.
     */
    public void openImageIntent(int x, int y) {
        nativeInterface.openImageIntent(x, y);
    }

    public Observable<TextRange> getTextSelectedObservable() {
        return textSelectedSubject;
    }

    /**
     * For each tapped highlight id, queries the repository and pairs the result with the tap
     * point. Because the source is a BehaviorSubject, a new subscriber first receives the last
     * tapped highlight again.
     */
    public Observable<Pair<Point, com.miratia.app.models.Annotation>> getAnnotationSelectedObservable() {
        return annotationSelectedSubject.flatMap(p -> reader.getAnnotationRepository().
                get(new AnnotationWithIdQuery(p.second)).toObservable().map(a -> new Pair<>(p.first, a)));
    }

    public void setTextSelectionStartSubject(PublishSubject<BaseReader.Irrelevant> textSelectionStartSubject) {
        this.textSelectionStartSubject = textSelectionStartSubject;
    }

    public void setTextSelectionChangeSubject(PublishSubject<BaseReader.Irrelevant> textSelectionChangeSubject) {
        this.textSelectionChangeSubject = textSelectionChangeSubject;
    }

    /**
     * The JavaScript call is subscribed on the main thread, where WebView methods must run. It
     * also resets the stored search term, so the next pagination clears term highlighting.
     */
    public Completable gotoBookmark(String bookmark) {
        return nativeInterface.openCFILocation(bookmark).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Not moved to the main thread here, so the caller must subscribe on it. onTapLeft and
     * onTapRight do that themselves.
     */
    public Completable openPageRight() {
        return nativeInterface.openPageRight();
    }

    public Completable openPageLeft() {
        return nativeInterface.openPageLeft();
    }

    public void setReader(ReadiumReader reader) {
        this.reader = reader;
    }

    public Completable updateFontSize(int sizeIndex) {
        // Maps a size index onto the value sent to the page: index 0 gives 200, and index 3 gives
        // 3*16+200 = 248. The loading message set here is cleared by onSettingsApplied unless page
        // mapping is still running.
        int fontSize = sizeIndex * 16 + 200;
        readerViewSettings.fontSize = fontSize;
        loadingListener.setLoading(new LoadingInfo(getContext().getString(R.string.reader_message_loading_changes)));
        return nativeInterface.setReaderViewSettings(readerViewSettings);
    }

    /**
     * Only changes readerViewSettings; the page sees it at the next serialization. Unknown tones
     * fall back to light. A null tone throws NullPointerException, as a string switch does on
     * null.
     */
    public void setTone(String tone) {
        switch (tone) {
            case "sepia":
                setSepiaTone();
                break;
            case "dark":
                setDarkTone();
                break;
            case "light":
            default:
                setLightTone();
                break;
        }
    }

    private void setLightTone() {
        // The light tone sends null colours in the settings JSON.
        readerViewSettings.background = null;
        readerViewSettings.foreground = null;
    }

    private void setDarkTone() {
        readerViewSettings.background = "#141414";
        readerViewSettings.foreground = "#dddddd";
    }

    private void setSepiaTone() {
        readerViewSettings.background = "#f6f1d2";
        readerViewSettings.foreground = "#2d2400";
    }

    /**
     * First clears any highlighted term and stops a running search, then registers a listener and
     * starts the new search inside one subscription. The stored term stays empty afterwards, so
     * later page turns highlight a term only if setSearchTerm sets it again.
     */
    public Observable<SearchProgress> search(String searchTerm) {
        return nativeInterface.clearSearchTerm()
                .andThen(nativeInterface.stopSearch())
                .andThen(Observable.create(emitter -> {
                    // Replaces any earlier listener, so a previous search's emitter gets no
                    // further results. A null partial result means a parse failure or
                    // onSearchError and ends the stream with an error.
                    nativeInterface.setSearchListener(partialResult -> {
                        if (partialResult == null) {
                            emitter.onError(new IllegalStateException("Error while searching"));
                            return;
                        }

                        List<RMSDKSearchItem> searchItems = new ArrayList<>();

                        // Each match becomes one search item carrying the searched term and the
                        // full start and end bookmarks.
                        for (ReadiumSearchResult e : partialResult.matches) {
                            RMSDKSearchItem item = new RMSDKSearchItem();
                            item.context = e.context;
                            item.startBookmark = e.startFullCfi;
                            item.endBookmark = e.endFullCfi;
                            item.index = e.index;
                            item.length = e.length;
                            item.term = searchTerm;
                            searchItems.add(item);
                        }

                        RMSDKSearchProgress searchProgress = new RMSDKSearchProgress();

                        // Progress counts finished spine items with integer division. For example,
                        // currentSpineIndex 4 of spineLength 10 gives (4+1)*100/10 = 50.
                        searchProgress.progress = (partialResult.currentSpineIndex + 1) * 100 / partialResult.spineLength;
                        searchProgress.searchItems = searchItems;
                        emitter.onNext(searchProgress);

                        // The stream completes when the last spine item reports.
                        if (partialResult.currentSpineIndex + 1 == partialResult.spineLength) {
                            emitter.onComplete();
                        }
                    });

                    // Called after the listener is registered, so no partial result arriving
                    // through the bridge is lost.
                    evaluateJavascript(String.format("window.ReadiumBindings.search('%s')", escapeJs(searchTerm)), null);
                }));
    }

    /**
     * Used only when load builds the NativeSetup, so it must be set before the skeleton page
     * finishes.
     */
    public void setNativeSpineItemSizes(List<SpineItemSize> spineItemSizes) {
        this.spineItemSizes = spineItemSizes;
    }

    /**
     * Runs at once rather than when subscribed, so it must be called on the main thread.
     */
    public void gotoPage(int pageIndex) {
        nativeInterface.gotoPage(pageIndex);
    }

    public Completable gotoUrl(String url) {
        return nativeInterface.gotoUrl(url);
    }

    public Maybe<Integer> getPage(String bookmark) {
        // Completes empty when the page's answer is not an integer, such as null.
        return nativeInterface.getPage(bookmark).subscribeOn(AndroidSchedulers.mainThread());
    }

    public void setReaderListener(BaseReader.ReaderListener readerListener) {
        this.readerListener = readerListener;
    }

    /**
     * Any error, including "No matching CFI", is replaced by the page name "Cover".
     */
    public Maybe<String> getPageName(String bookmark) {
        return nativeInterface.getPageName(bookmark)
                .subscribeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(Maybe.just("Cover"));
    }

    /**
     * Not moved to the main thread here; the subscriber chooses the thread.
     */
    public Maybe<Bookmark> getBookmark(String pageName) {
        return nativeInterface.getBookmark(pageName);
    }

    public void setAnalyticsMetadata(AnalyticsMetadata analyticsMetadata) {
        this.analyticsMetadata = analyticsMetadata;
    }

    /**
     * The field is read when subscribed, not when this method is called. Before the first
     * pagination it is null, and fromCallable then signals a NullPointerException.
     */
    public Observable<String> getStartScreenLocation() {
        return Observable.fromCallable(() -> screenStartLocation);
    }

    public Observable<String> getEndScreenLocation() {
        return Observable.fromCallable(() -> screenEndLocation);
    }

    private void setScreenLocation(ReadiumPaginationData data)
    {
        // Uses the same start and end fields that onPaginationChanged puts into PageInformation.
        screenStartLocation = data.currentVisibleStartLocation;
        screenEndLocation = data.endCfi;
    }

    public Completable setReaderViewSettings()
    {
        return nativeInterface.setReaderViewSettings(readerViewSettings);
    }

    public static class NativeInterface {
        private final RMSDKWebView rmsdkWebView;
        private Trace loadTrace;
        /**
         * Re-highlighted after every pagination change. Navigation methods reset it to empty, so
         * highlights drop once the user moves away.
         */
        private String searchTerm = "";
        private Subject<String> searchTermSubject = PublishSubject.create();
        private SearchListener searchListener;
        private final ObjectMapper objectMapper = new ObjectMapper();
        /**
         * While true, the callbacks that would clear the loading state leave the page-mapping
         * progress showing instead. pageMappingProgress maintains this flag.
         */
        private boolean isPageMappingInProcess;

        public NativeInterface(final RMSDKWebView rmsdkWebView) {
            this.rmsdkWebView = rmsdkWebView;
        }

        /**
         * Drops the first and last characters and then every backslash. For example, the
         * characters "a\"b" become a"b.
         */
        private String processJson(String json) {
            return json.substring(1, json.length() - 1)
                    .replace("\\", "");
        }

        public Completable openCFILocation(String bookmark) {
            searchTerm = "";
            // The JavaScript call is deferred until subscription, while the search term is reset
            // as soon as the Completable is created.
            return Completable.fromAction(() -> rmsdkWebView.evaluateJavascript(String.format("window.ReadiumBindings.openCFILocation('%s')",
                    bookmark), null));
        }

        public Completable openPageRight() {
            searchTerm = "";
            return Completable.fromAction(() -> rmsdkWebView.evaluateJavascript("window.ReadiumBindings.openPageRight()", null));
        }

        public Completable openPageLeft() {
            searchTerm = "";
            return Completable.fromAction(() -> rmsdkWebView.evaluateJavascript("window.ReadiumBindings.openPageLeft()", null));
        }

        /**
         * Sends the whole list as one JSON array. It is not moved to the main thread itself;
         * onPaginationChanged subscribes it there.
         */
        private Completable addAnnotations(List<ReadiumAnnotation> annotationList) {
            return Completable.fromAction(() -> {
                String json = objectMapper.writeValueAsString(annotationList);
                rmsdkWebView.evaluateJavascript(String.format("window.ReadiumBindings.addHighlights(%s)", json), null);
            });
        }

        /**
         * Callers skip annotations whose start equals their end, so those are never drawn.
         */
        public Completable addAnnotation(ReadiumAnnotation annotation) {
            return Completable.fromAction(() -> {
                String json = objectMapper.writeValueAsString(annotation);
                rmsdkWebView.evaluateJavascript(String.format("window.ReadiumBindings.addHighlight(%s)",
                        json), null);
            }).subscribeOn(AndroidSchedulers.mainThread());
        }

        public Completable removeAnnotation(ReadiumAnnotation annotation) {
            return Completable.fromAction(() -> rmsdkWebView.evaluateJavascript(String.format("window.ReadiumBindings.removeHighlight('%s')",
                    annotation.id), null)).subscribeOn(AndroidSchedulers.mainThread());
        }

        /**
         * An update is a remove by id followed by an add, run in one action so the order is fixed.
         */
        public Completable updateAnnotation(ReadiumAnnotation annotation) {
            return Completable.fromAction(() -> {
                String json = objectMapper.writeValueAsString(annotation);
                rmsdkWebView.evaluateJavascript(String.format("window.ReadiumBindings.removeHighlight('%s')",
                        annotation.id), null);
                rmsdkWebView.evaluateJavascript(String.format("window.ReadiumBindings.addHighlight(%s)", json), null);
            }).subscribeOn(AndroidSchedulers.mainThread());
        }

        /**
         * The settings are serialized at subscription time, so changes made between creating and
         * subscribing are included.
         */
        public Completable setReaderViewSettings(ReaderViewSettings readerViewSettings) {
            return Completable.fromAction(() -> {
                String json = objectMapper.writeValueAsString(readerViewSettings);
                rmsdkWebView.evaluateJavascript(String.format("window.ReadiumBindings.setReaderViewSettings(%s)", json), null);
            }).subscribeOn(AndroidSchedulers.mainThread());
        }

        public Completable stopSearch() {
            return Completable.fromAction(() -> rmsdkWebView.evaluateJavascript("window.ReadiumBindings.stopSearch()", null))
                    .subscribeOn(AndroidSchedulers.mainThread());
        }

        /**
         * The evaluateJavascript callback receives the result as JSON, which is parsed into a
         * TextSelection. A parse failure errors the Single.
         */
        public Single<TextSelection> getCurrentSelection() {
            return Single.create(emitter -> rmsdkWebView.evaluateJavascript("window.ReadiumBindings.getTextSelection()", json -> {
                try {
                    emitter.onSuccess(objectMapper.readValue(json, TextSelection.class));
                } catch (IOException e) {
                    emitter.onError(e);
                }
            }));
        }

        public Observable<String> getCurrentViewText()
        {
            // The page returns a JSON-encoded string, so readValue strips its quotes and escapes.
            return Single.<String>create(emitter ->  rmsdkWebView.evaluateJavascript("window.ReadiumBindings.getCurrentScreenText()", json -> {
                try {
                    emitter.onSuccess(objectMapper.readValue(json, String.class));
                } catch (IOException e) {
                    emitter.onError(e);
                }
            }))
            .toObservable();
        }

        @JavascriptInterface
        public void pageMappingProgress(String json) throws IOException {
            Integer[] integers = objectMapper.readValue(json, Integer[].class);

            if (integers[0].equals(integers[1])) {
                isPageMappingInProcess = false;
                rmsdkWebView.loadingListener.setLoading(new LoadingInfo());
            } else {
                isPageMappingInProcess = true;
                int progress = (int) ((float) integers[0] * 100 / (float) integers[1]);
                rmsdkWebView.loadingListener.setLoading(new LoadingInfo(rmsdkWebView.getContext().getString(R.string.reader_setting_up),
                        progress));
            }
        }

        @JavascriptInterface
        public void onTextSelected(String json) {
        }

        @JavascriptInterface
        public void onOpenPackageDocument(String json) {
            try {
                PackageDocumentData packageDocumentData = objectMapper.readValue(json, PackageDocumentData.class);
                rmsdkWebView.setAnnotationRepository();
                rmsdkWebView.toc = packageDocumentData.toc;
                rmsdkWebView.readerReadyListener.onReaderReady();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onTapCenter() {
            // Posted because bridge methods run off the UI thread, and the reader's menu toggle
            // touches UI.
            rmsdkWebView.post(() -> rmsdkWebView.reader.onToggleMenu());
        }

        @JavascriptInterface
        public void onTapLeft() {
            // subscribeOn moves the JavaScript call to the main thread. Each disposable stays in
            // the composite until destroy.
            rmsdkWebView.compositeDisposable.add(openPageLeft()
                    .subscribeOn(AndroidSchedulers.mainThread()).subscribe());
        }

        @JavascriptInterface
        public void onTapRight() {
            rmsdkWebView.compositeDisposable.add(openPageRight()
                    .subscribeOn(AndroidSchedulers.mainThread()).subscribe());
        }

        @JavascriptInterface
        public void onExpandImage(String src) {
            // Decodes the part of the data URL from its first comma onward. BitmapFactory returns
            // null for undecodable bytes, and that null is passed on as is.
            byte[] bytes = Base64.decode(src.substring(src.indexOf(",")), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            rmsdkWebView.readerListener.onOpenImage(bitmap);
        }

        @JavascriptInterface
        public void onSettingsApplied() {
            // Clears the loading message shown by updateFontSize unless page mapping is still
            // showing progress.
            if (!isPageMappingInProcess) {
                rmsdkWebView.loadingListener.setLoading(new LoadingInfo());
            }
        }

        @JavascriptInterface
        public void onPaginationChanged(String json) {
            try {
                ReadiumPaginationData paginationData = objectMapper.readValue(json, ReadiumPaginationData.class);

                rmsdkWebView.onPaginationChanged(paginationData)
                        .subscribe(pageInformation -> {
                            rmsdkWebView.reader.onPaginationChanged(pageInformation);

                            if (!isPageMappingInProcess) {
                                rmsdkWebView.loadingListener.setLoading(new LoadingInfo());
                            }

                            rmsdkWebView.setScreenLocation(paginationData);
                        });
            } catch (IOException e) {
                e.printStackTrace();
            }

            // andThen makes the term highlight run before the annotations are added, and the whole
            // chain runs on the main thread.
            Completable.fromAction(() -> rmsdkWebView.evaluateJavascript(String.format("window.ReadiumBindings.highlightTerm('%s')", escapeJs(searchTerm)), null))
                    .andThen(addAnnotations(rmsdkWebView.annotations))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }

        /**
         * One trace per content document, started on load start and stopped on load or error. A
         * new start replaces the previous trace reference.
         */
        private void startAnalyticsTracing(String url) {
            this.loadTrace = FirebasePerformance.getInstance().newTrace("readium_chapter_load");
            loadTrace.start();

            loadTrace.putAttribute("title", rmsdkWebView.analyticsMetadata.title);
            loadTrace.putAttribute("isbn", rmsdkWebView.analyticsMetadata.isbn);
            loadTrace.putAttribute("format", rmsdkWebView.analyticsMetadata.format);
            loadTrace.putAttribute("url", url);
        }

        @JavascriptInterface
        public void onContentDocumentLoadStart(String json) {
            try {
                PackageDocumentData.SpineItem spineItem = objectMapper.readValue(json, PackageDocumentData.SpineItem.class);
                startAnalyticsTracing(spineItem.href);

                if (!isPageMappingInProcess) {
                    // A page-loading message is shown only when page mapping is not already
                    // showing its progress.
                    rmsdkWebView.loadingListener.setLoading(new LoadingInfo(rmsdkWebView.getContext().getString(R.string.reader_message_loading_page)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onContentDocumentLoaded(String json) {
            loadTrace.stop();
        }

        @JavascriptInterface
        public void onContentDocumentLoadError(String json) {
            loadTrace.stop();
        }

        @JavascriptInterface
        public void onHighlightSelected(String json) {
            // Parsing happens on the UI thread through post. The highlight's x and y become the
            // Point that is emitted with its id, and errors are only logged.
            rmsdkWebView.post(() -> {
                try {
                    Annotation annotation = objectMapper.readValue(json, Annotation.class);
                    rmsdkWebView.annotationSelectedSubject.onNext(new Pair<>(new Point(annotation.x, annotation.y), annotation.id));
                } catch (Exception e) {
                    Timber.e(e);
                }
            });
        }

        @JavascriptInterface
        public void onSearchPartialResults(String json) {
            // Results are dropped when no search is listening. A parse failure is forwarded as
            // null, which search() turns into an error.
            if (searchListener != null) {
                try {
                    ReadiumPartialResult result = objectMapper.readValue(json, ReadiumPartialResult.class);
                    searchListener.onSearchResults(result);
                } catch (IOException e) {
                    searchListener.onSearchResults(null);
                }
            }
        }

        @JavascriptInterface
        public String getCachedPageMapping() throws IOException {
            return rmsdkWebView.reader.getCachedPageMapping();
        }

        @JavascriptInterface
        public void setCachedPageMapping(String pageMappingJson) throws IOException {
            rmsdkWebView.reader.setCachedPageMapping(pageMappingJson);
        }

        @JavascriptInterface
        public void onSearchError() {
            // A null result tells the active search stream to fail.
            searchListener.onSearchResults(null);
        }

        public void setSearchListener(SearchListener searchListener) {
            this.searchListener = searchListener;
        }

        public void gotoPage(int pageIndex) {
            searchTerm = "";
            // Opens a synthetic page by its index, formatted as an integer.
            rmsdkWebView.evaluateJavascript(String.format("window.ReadiumBindings.openSynthPageLocation(%d)", pageIndex), null);
        }

        public Maybe<Bookmark> getBookmark(String pageName) {
            // The page answers "null" when no page label matches. Otherwise its JSON string has
            // its surrounding quotes removed and no further unescaping, and it is wrapped in a
            // Bookmark with 0 as the first argument.
            return Maybe.create(emitter -> rmsdkWebView.evaluateJavascript(String.format("window.ReadiumBindings.getCFILocationForPageLabel('%s')", escapeJs(pageName)), jsonResult -> {
                if (jsonResult.equals("null")) {
                    emitter.onError(new IllegalStateException("No matching page name"));
                }

                emitter.onSuccess(new Bookmark(0, jsonResult.substring(1, jsonResult.length() - 1)));
            }));
        }

        public Completable gotoUrl(String url) {
            return Completable.fromAction(() ->
                    rmsdkWebView.evaluateJavascript(String.format("window.ReadiumBindings.openContentUrl('%s', '%s')", url, rmsdkWebView.toc.sourceFileHref), null)
            ).subscribeOn(AndroidSchedulers.mainThread());
        }

        public Maybe<Integer> getPage(String bookmark) {
            // Parses the page's answer as an integer; anything else completes the Maybe empty.
            return Maybe.create(emitter -> rmsdkWebView.evaluateJavascript(String.format("window.ReadiumBindings.getSynthPageForCFILocation('%s')", bookmark), jsonResult -> {
                try {
                    emitter.onSuccess(Integer.valueOf(jsonResult));
                } catch (Exception e) {
                    emitter.onComplete();
                }
            }));
        }

        public void openImageIntent(float x, float y) {
            // Converts pixels into fractions of the view size. For example, x = 540 on a width of
            // 1080 becomes 0.5.
            rmsdkWebView.evaluateJavascript(String.format("window.ReadiumBindings.openImageIntent(%f, %f)", x / rmsdkWebView.getWidth(), y / rmsdkWebView.getHeight()), null);
        }

        public Maybe<String> getPageName(String bookmark) {
            // An answer of "null" errors the Maybe, and RMSDKWebView.getPageName turns that error
            // into "Cover". Other answers have their quotes stripped.
            return Maybe.create(emitter -> rmsdkWebView.evaluateJavascript(String.format("window.ReadiumBindings.getPageNameForCFILocation('%s')", bookmark), jsonResult -> {
                if (jsonResult.equals("null")) {
                    emitter.onError(new IllegalStateException("No matching CFI"));
                }
                emitter.onSuccess(jsonResult.substring(1, jsonResult.length() - 1));
            }));
        }

        public Completable clearSearchTerm() {
            // Empties the stored term and sends an empty highlight, which clears the current term
            // on the page.
            return Completable.fromAction(() -> {
                searchTerm = "";
                rmsdkWebView.evaluateJavascript(String.format("window.ReadiumBindings.highlightTerm('%s')", searchTerm), null);
            });
        }

        public void load() throws Exception {
            // The empty computation step followed by observeOn defers setup to a later main-thread
            // turn. The last location, spine sizes and cached mapping are packed into one load
            // call. setTone runs after the JSON is written, so the JSON carries the tone that
            // setReaderConfig set.
            Completable.fromAction(() -> {
            }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .andThen(Completable.fromAction(() -> {
                        NativeSetup.ReadiumOpenPageRequest openPageRequest = new NativeSetup.ReadiumOpenPageRequest(rmsdkWebView.readerConfig.lastIdRef, rmsdkWebView.readerConfig.lastReadLocation);
                        NativeSetup nativeSetup = new NativeSetup(rmsdkWebView.readerViewSettings, openPageRequest, rmsdkWebView.spineItemSizes, rmsdkWebView.reader.getCachedPageMapping());
                        String json = objectMapper.writeValueAsString(nativeSetup);
                        rmsdkWebView.setTone(rmsdkWebView.readerConfig.tone);
                        rmsdkWebView.evaluateJavascript(String.format("window.ReadiumBindings.load(%s)", json), null);
                    }))
                    .subscribe();
        }

        /**
         * Receives null when a search fails.
         */
        public interface SearchListener {
            void onSearchResults(ReadiumPartialResult results);
        }
    }

    /**
     * A LoadingInfo without arguments is passed when loading ends. A message, or a message with a
     * progress percent, is passed while loading.
     */
    public interface LoadingListener {
        void setLoading(LoadingInfo loadingInfo);
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    private void setAnnotationRepository() {
        // Subscribes to the displayed annotations. Each emission of (list, change set) updates the
        // mirror synchronously in order, then sends the resulting page calls.
        compositeDisposable.add(reader.getAnnotationRepository().getListObservable(new DisplayAnnotationsQuery()).flatMapCompletable(pair ->
                updateAnnotations(pair.first, pair.second))
                .subscribe());
    }

    /**
     * Fills PageInformation from the pagination data, then looks up page names for the start and
     * end locations. If either lookup is empty, toSingle signals NoSuchElementException instead of
     * a result.
     */
    private Single<PageInformation> onPaginationChanged(ReadiumPaginationData paginationData) {
        return Single.<PageInformation>fromCallable(() -> {
            PageInformation pageInformation = new PageInformation();
            pageInformation.idref = paginationData.idref;
            pageInformation.startLocation = paginationData.currentVisibleStartLocation;
            pageInformation.endLocation = paginationData.endCfi;
            pageInformation.partialStart = paginationData.startPartialCfi;
            pageInformation.partialEnd = paginationData.endPartialCfi;
            pageInformation.pageStart = paginationData.currentFirstSynthPage;
            pageInformation.pageEnd = paginationData.currentLastSynthPage;
            return pageInformation;
        }).flatMapMaybe(pageInformation ->
                reader.getPageMapper().getName(pageInformation.startLocation).flatMap(pageNameStart -> {
                    pageInformation.pageNameStart = pageNameStart;
                    return reader.getPageMapper().getName(pageInformation.endLocation).map(pageNameEnd -> {
                        pageInformation.pageNameEnd = pageNameEnd;
                        return pageInformation;
                    });
                })
        ).toSingle();
    }

    public void setInputHandlerListener(InputHandler.InputHandlerListener inputHandlerListener) {
        this.inputHandlerListener = inputHandlerListener;
    }

    public void setReaderConfig(ReaderConfig readerConfig) {
        // Same font formula as updateFontSize: size index 2 gives 232. The spread, the columnized
        // layout, the column width cap of 10000 and the gap of 60 are fixed, and all of them must
        // be set before load.
        this.readerConfig = readerConfig;
        readerViewSettings.fontSize =
                readerConfig.sizeIndex * 16 + 200;
        readerViewSettings.syntheticSpread = "single";
        readerViewSettings.scroll = "columnized";
        readerViewSettings.columnMaxWidth = 10000;
        readerViewSettings.columnGap = 60;

        setTone(readerConfig.tone);
    }

    public void setSearchTerm(String searchTerm) {
        // Only stores the term. It is highlighted at the next pagination change.
        nativeInterface.searchTerm = searchTerm;
    }

    /**
     * A null change set is treated as the full initial list and appended to the mirror. Otherwise
     * deletions use old-list indices, while insertions and changes use new-list indices. For
     * example, old [A,B,C] with deletion 1 and insertion 0 of D gives [A,C] and then [D,A,C].
     */
    private Completable updateAnnotations(List<com.miratia.app.models.Annotation> annotationList, OrderedCollectionChangeSet annotationListChangeSet)
    {
        List<Completable> completables = new ArrayList<>();

        if (annotationListChangeSet == null)
        {
            for (com.miratia.app.models.Annotation annotation : annotationList)
            {
                ReadiumAnnotation readiumAnnotation = toReadiumAnnotation(annotation);
                annotations.add(readiumAnnotation);

                // Zero-length annotations stay in the mirror to keep indices aligned but are not
                // drawn.
                if (!annotation.sameStartEnd())
                    completables.add(nativeInterface.addAnnotation(readiumAnnotation));
            }
        }
        else
        {
            List<ReadiumAnnotation> toRemove = new ArrayList<>();
            // Deleted entries are first collected and then removed together, so every deletion
            // index still refers to the old list while it is read.
            for (int index : annotationListChangeSet.getDeletions())
            {
                ReadiumAnnotation readiumAnnotation = annotations.get(index);
                completables.add(nativeInterface.removeAnnotation(readiumAnnotation));
                toRemove.add(readiumAnnotation);
            }

            annotations.removeAll(toRemove);

            // Insertions are applied after deletions and in ascending order, so add(index) places
            // each entry at its new-list position.
            for (int index : annotationListChangeSet.getInsertions())
            {
                com.miratia.app.models.Annotation annotation = annotationList.get(index);
                ReadiumAnnotation readiumAnnotation = toReadiumAnnotation(annotation);
                annotations.add(index, readiumAnnotation);

                if (!annotation.sameStartEnd())
                    completables.add(nativeInterface.addAnnotation(readiumAnnotation));
            }

            for (int index : annotationListChangeSet.getChanges())
            {
                com.miratia.app.models.Annotation annotation = annotationList.get(index);
                ReadiumAnnotation readiumAnnotation = toReadiumAnnotation(annotation);
                annotations.set(index, readiumAnnotation);

                if (!annotation.sameStartEnd())
                    completables.add(nativeInterface.updateAnnotation(readiumAnnotation));
            }
        }

        // concat runs the page calls one after another in list order, so removals go out before
        // additions and updates.
        return Completable.concat(completables);
    }
}
