/*
 * Hosts an e-book reader view inside the reading activity and connects it to storage, navigation,
 * text-to-speech and context menus. onCreate starts a chain that loads the book record, syncs and
 * opens its annotation, event and citation stores, and builds the reader from the saved
 * configuration. The chain then publishes the reader through readerReadySubject, and onCreateView
 * subscribes to that subject to attach the reader view and set up the navigation bar. Page changes
 * go from the reader's listener into pageChangeSubject, where they are logged, shown, saved and
 * used to track bookmarks. Most subscriptions go into compositeDisposable, which onDestroy
 * disposes after closing the reader. Many steps cast the host activity to NewReaderActivity, so
 * the fragment works only inside that activity.
 */
package com.miratia.app.reader;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adobe.errors.RMSDKException;
import com.adobe.rm.AdobeRM;
import com.adobe.rm.reader.ReaderFactory;
import com.adobe.rm.reader.base.BaseReader;
import com.adobe.rm.reader.base.PageInformation;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.solvavia.miratia.R;
import com.instacart.library.truetime.TrueTimeRx;
import com.miratia.app.ReaderApp;
import com.miratia.app.analytics.AnalyticsMetadata;
import com.miratia.app.citations.CitationDialogFragment;
import com.miratia.app.citations.CitationListDialogFragment;
import com.miratia.app.models.Annotation;
import com.miratia.app.models.AnnotationRepository;
import com.miratia.app.models.CitationsRepository;
import com.miratia.app.models.EventLogger;
import com.miratia.app.models.PreferenceRepository;
import com.miratia.app.models.Resource;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.app.models.TextRange;
import com.miratia.app.models.queries.BookWithIdQuery;
import com.miratia.app.models.queries.PageBookmarksQuery;
import com.miratia.app.reader.image.LoadingView;
import com.miratia.app.reader.mapping.Bookmark;
import com.miratia.app.reader.mapping.PageMapper;
import com.miratia.app.utils.Trio;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import timber.log.Timber;

public class ReaderFragment extends Fragment implements BaseReader.ReaderListener {
    /**
     * Utterance id passed both in the parameter bundle and to speak(). The progress listeners
     * ignore the id they receive, so each speak call depends on the listener set just before it.
     */
    private static final String TTS_ID = "kortexttts";
    private BaseReader reader;
    @BindView(R.id.loading_view) LoadingView loadingView;
    @BindView(R.id.reader_layout) ViewGroup readerLayout;
    NavigationBar2 navigationBar;
    SpeechControls speechControls;
    View readerControls;
    private CompositeDisposable compositeDisposable;
    private ReaderConfig readerConfig;
    private PreferenceRepository preferenceRepository;
    private Resource resource;
    private ResourceIndexRepository resourceIndexRepository;
    private AnnotationRepository<Annotation> annotationRepository;
    /**
     * -1 means no page has been logged yet, so the first page reported differs from it and
     * logPageChange logs it.
     */
    private Integer currentPage = -1;
    private EventLogger eventLogger;
    /**
     * Fed by the reader's page change listener and processed in setupNavigationBar. Because it is
     * a PublishSubject, changes emitted before setupNavigationBar subscribes are lost.
     */
    private Subject<PageInformation> pageChangeSubject;
    private Disposable bookmarksDisposable;
    private Timer timer;
    private AdobeRM adobeRM;
    private CitationsRepository citationsRepository;
    private ReaderContextMenu readerContextMenu;
    private TextToSpeech ttsEngine;
    /**
     * A BehaviorSubject, so a view created after the reader is ready still receives the reader
     * when it subscribes. A view created earlier receives it when onReaderCreated publishes it.
     */
    private Subject<BaseReader> readerReadySubject;
    private Disposable timerDisposable;
    /**
     * Holds only the goto subscriptions, so subscribeGotos can clear and rebuild them without
     * touching the rest. It sits inside compositeDisposable, so onDestroy disposes it too.
     */
    private CompositeDisposable gotosDisposable;
    private PageMapper pageMapper;

    /**
     * The id argument is read in onCreate to start loading the book; without it no reader is ever
     * created.
     */
    public static ReaderFragment newInstance(@NonNull String resourceId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", resourceId);
        ReaderFragment readerFragment = new ReaderFragment();
        readerFragment.setArguments(bundle);
        return readerFragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is retained across configuration changes, so the reader, subjects and
        // subscriptions survive rotation. The reader == null guard below also keeps a second load
        // from starting.
        setRetainInstance(true);
        this.compositeDisposable = new CompositeDisposable();
        this.gotosDisposable = new CompositeDisposable();
        this.compositeDisposable.add(gotosDisposable);
        if (reader == null && getArguments() != null && getArguments().containsKey("id")) {
            final String id = getArguments().getString("id");
            instantiateReader(id);
        }
    }

    @Override public void onStart() {
        super.onStart();
        // onDetach shuts the engine down and clears the field, so a new engine is built here after
        // each re-attach.
        if (ttsEngine == null)
            instantiateTTSEngine();
        if (reader != null) {
            // The retained reader is given the current context. Goto subscriptions are rebuilt
            // against the current activity's subjects.
            reader.setContext(getContext());
            subscribeGotos();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The engine is stopped and released. The field is set to null so onStart builds a new
        // one, and onCreateOptionsMenu hides the read-aloud item in the meantime.
        ttsEngine.stop();
        ttsEngine.shutdown();
        ttsEngine = null;
    }

    private void instantiateTTSEngine() {
        // Engine init is asynchronous: this callback runs later with the init status.
        ttsEngine = new TextToSpeech(getContext(), status -> {
            if (status != TextToSpeech.ERROR) {
                // Rebuilding the options menu lets onCreateOptionsMenu show the tts item now that
                // ttsEngine is set. This is skipped while onboarding is shown.
                if (!((NewReaderActivity) getActivity()).isOnBoardingActive())
                    getActivity().invalidateOptionsMenu();
                // Stop requests from the speech controls cut speech off and hide the controls.
                // This is wired only if the controls view already exists when init finishes.
                if (speechControls != null)
                    compositeDisposable.add(speechControls.getStopObservable().subscribe(unit -> {
                        ttsEngine.stop();
                        hideSpeechControls();
                    }));
            }
        });
    }

    /* Instantiates the reader after fetching the necessary items */
    private void instantiateReader(String id) {
        // Orientation is locked while the book loads; initializeReader later replaces the lock
        // with the saved setting.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        pageChangeSubject = PublishSubject.create();
        readerReadySubject = BehaviorSubject.create();
        preferenceRepository = new PreferenceRepository(getContext());
        resourceIndexRepository =
                ReaderApp.get(getContext()).getResourceIndexRepository();
        adobeRM = ReaderApp.get(getContext()).getAdobeRMComponent().adobeRM();
        // Each flatMap stores one fetched dependency in a field and then fetches the next. The
        // order matters because the annotation, logger and citation stores all need resource.
        // Annotations are synced before their repository is opened. Any failure along the chain
        // ends in onBookLoadError, which closes the activity.
        final Disposable disposable = resourceIndexRepository.getObservable(new BookWithIdQuery(id))
                .firstOrError()
                .flatMap(pair -> {
                    resource = pair.first;
                    // The expiry timer starts as soon as the book record is known, before the
                    // reader exists.
                    setTimer(resource.getBookExpiry());
                    return resourceIndexRepository.syncAnnotations(resource)
                            .andThen(resourceIndexRepository.getAnnotationRepository(resource));
                })
                .flatMap(annotationRepository -> {
                    this.annotationRepository = annotationRepository;
                    return resourceIndexRepository.getEventLogger(resource);
                })
                .flatMap(eventLogger -> {
                    this.eventLogger = eventLogger;
                    return resourceIndexRepository.getCitationRepository(resource);
                })
                .flatMap(citationsRepository -> {
                    this.citationsRepository = citationsRepository;
                    return initializeReader();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(this::onReaderCreated)
                .subscribe(
                        () -> {
                            // initializeReader also records the access time; this second write
                            // happens only after the whole setup succeeds.
                            updateLastReadTime();
                            Timber.d("Reader successfully initialized");
                        },
                        this::onBookLoadError
                );
        this.compositeDisposable.add(disposable);
    }

    private void setTimer(String bookExpiry) {
        // An empty or null expiry string means no timer is scheduled.
        if (!TextUtils.isEmpty(bookExpiry)) {
            DateTime now;
            // TrueTime's network-synced clock is preferred. It throws IllegalStateException until
            // it has been initialised, and in that case the device clock is used.
            try {
                now = new DateTime(TrueTimeRx.now());
            } catch (IllegalStateException e) {
                now = DateTime.now();
            }
            DateTime end;
            // Expiry strings are read as London local times, first with milliseconds and then, if
            // that format fails, without them. An exception from the second parse ends the load
            // chain in onBookLoadError.
            DateTimeFormatter firstParser = ISODateTimeFormat.dateHourMinuteSecondMillis()
                    .withZone(DateTimeZone.forID("Europe/London"));
            DateTimeFormatter secondParser = ISODateTimeFormat.dateHourMinuteSecond()
                    .withZone(DateTimeZone.forID("Europe/London"));
            try {
                end = firstParser.parseDateTime(bookExpiry);
            } catch (IllegalArgumentException e) {
                end = secondParser.parseDateTime(bookExpiry);
            }
            // Delay until expiry in milliseconds. For example, an expiry 90 minutes after now
            // gives 5,400,000.
            final long timerAmount = end.getMillis() - now.getMillis();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the Timer's own thread, so the dialog is posted to the
                    // UI thread through the view.
                    getView().post(() -> ReaderFragment.this.showExpiredDialog());
                }
            }, timerAmount);
        }
    }

    private void showExpiredDialog() {
        ExpiredBookDialogFragment dialog = ExpiredBookDialogFragment.newInstance();
        dialog.show(getChildFragmentManager(), ExpiredBookDialogFragment.class.getSimpleName());
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the toolbar in step with the system bars: it is shown whenever the fullscreen flag
        // is cleared and hidden whenever the flag is set.
        getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                visibility -> {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        ((NewReaderActivity) getActivity()).showToolbar(true);
                    else
                        ((NewReaderActivity) getActivity()).showToolbar(false);
                });
    }

    private void onBookLoadError(Throwable throwable) {
        Timber.e(throwable, "Error loading book");
        // The stored last location is reset to empty page information, so the next open does not
        // resume at the same place. The outcome of this write is only logged.
        updateLastReadLocation(PageInformation.empty())
                .subscribe(() -> { }, e -> Timber.e(e, "Error resetting last read location"));
        // SDK errors put their text into the message so the error code is visible; any other error
        // gets a generic message.
        if (throwable instanceof RMSDKException)
            Toast.makeText(getContext(), getString(R.string.error_loading_book_error_code,
                    throwable.toString()), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(getContext(), R.string.error_loading_book, Toast.LENGTH_LONG).show();
        finish();
    }

    private void finish() {
        if (getActivity() != null)
            getActivity().finish();
    }

    private Completable updateLastReadLocation(PageInformation locationInformation) {
        // resource.getId() is read on the main thread when the Completable is subscribed, not when
        // it is built.
        return Observable.fromCallable(() -> resource.getId())
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(
                        resourceId -> resourceIndexRepository.setLastReadLocation(
                                resourceId,
                                System.currentTimeMillis(),
                                locationInformation.idref,
                                locationInformation.idref == null
                                        ? locationInformation.startLocation
                                        : locationInformation.partialStart,
                                locationInformation.pageStart
                        ));
    }

    private Single<BaseReader> initializeReader() {
        // The saved per-book config is loaded, adjusted and stored in readerConfig before
        // createReader runs, because the factory reads readerConfig.
        return preferenceRepository.getReaderConfig(getContext(), resource)
                .flatMapCompletable(
                        config -> Completable.fromAction(() -> {
                            this.readerConfig = config;
                            // A link's page and location (LibraryActivity.openBook) replace the
                            // last ones the reader starts at.
                            Intent link = getActivity().getIntent();
                            if (link.getStringExtra("page") != null || link.getStringExtra("location") != null) {
                                config.lastReadPage = NumberUtils.toDouble(link.getStringExtra("page"));
                                config.lastReadLocation = link.getStringExtra("location");
                            }
                            // Replaces the lock set in instantiateReader with the saved
                            // orientation.
                            setRequestedOrientation(config.screenOrientation);
                            updateLastReadTime();
                        }))
                .andThen(createReader());
    }

    private Single<BaseReader> createReader() {
        // Building the factory inside fromCallable turns construction errors into stream errors
        // that reach onBookLoadError. The fragment is registered as reader listener, so it
        // receives onToggleNavigationBars and onOpenImage.
        return Single.fromCallable(() -> new ReaderFactory(getContext(), resource.getFile())
                .setReaderListener(this)
                .setReaderConfig(readerConfig))
                .flatMap(readerFactory -> {
                    // Title, ISBN and format description go to the reader as analytics metadata.
                    final AnalyticsMetadata metadata = new AnalyticsMetadata();
                    metadata.title = resource.getTitle();
                    metadata.isbn = resource.getIsbn();
                    metadata.format = resource.getFormatVersionDescription();
                    return readerFactory.create(metadata);
                });
    }

    private void updateLastReadTime() {
        // Writes the current time as this book's last access, reading the id on the main thread;
        // the result is not awaited.
        final Disposable disposable = Observable.fromCallable(() -> resource.getId())
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(
                        resourceId -> resourceIndexRepository.setLastAccess(
                                resourceId, System.currentTimeMillis())
                ).subscribe();
        this.compositeDisposable.add(disposable);
    }

    private void setRequestedOrientation(int screenOrientation) {
        // Does nothing while detached, because getActivity() is null then.
        if (getActivity() != null)
            getActivity().setRequestedOrientation(screenOrientation);
    }

    private Completable onReaderCreated(BaseReader reader) {
        // The reader's own page mapper is wrapped by the repository's per-book mapper before any
        // other setup step runs.
        return resourceIndexRepository.getPageMapper(reader.getPageMapper(), resource)
                .flatMapCompletable(pageMapper -> Completable.fromAction(() -> {
                    Timber.d("Reader created");
                    // reader and pageMapper must be set before readerReadySubject emits. The
                    // subscriber in onCreateView calls setupNavigationBar, which uses both.
                    this.reader = reader;
                    // The reader's own subscriptions are disposed together with the fragment's.
                    compositeDisposable.add(reader.getCompositeDisposable());
                    // The options menu stays hidden until the reader reports ready in
                    // setupNavigationBar.
                    setHasOptionsMenu(false);
                    this.pageMapper = pageMapper;
                    reader.setAnnotationRepository(annotationRepository);
                    reader.setResource(resource);
                    reader.setPageMapper(pageMapper);
                    // Registered with the rights-management component; onDestroy deregisters it.
                    adobeRM.register(reader);
                    readerReadySubject.onNext(reader);
                    reader.onReaderInitialized();
                    compositeDisposable.add(reader.setTone(readerConfig.tone).subscribe());
                    // Starting a text selection hides the navigation bars, and any change to the
                    // selection closes an open context menu.
                    compositeDisposable.add(reader.getTextSelectionStartObservable()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(irrelevant ->
                                    ((NewReaderActivity) getActivity()).hideNavigationBars()));
                    compositeDisposable.add(reader.getTextSelectionChangeObservable()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(irrelevant -> dismissReaderContextMenu()));
                    compositeDisposable.add(reader.getLoadingObservable()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(info -> loadingView.setLoadingInfo(info)));
                    // Bookmark state reported by the reader drives the bookmark icon in the
                    // navigation bar.
                    compositeDisposable.add(reader.getBookmarkObservable()
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMapCompletable(b -> navigationBar.setBookmarked(b))
                            .subscribe());
                    // Tapping an existing annotation and selecting new text open different menus,
                    // through the two showContextMenu overloads.
                    compositeDisposable.add(reader.getAnnotationSelectedObservable()
                            .subscribe(pair -> showContextMenu(pair)));
                    compositeDisposable.add(reader.getTextSelectedObservable()
                            .subscribe(range -> showContextMenu(range)));
                    // Goto handling needs the reader, so it is rebuilt here in case onStart ran
                    // before the reader existed.
                    subscribeGotos();
                }));

    }

    private void startHideTimer() {
        // Hides the navigation bars 5 seconds after the reader reports ready. The disposable is
        // also handed to the activity.
        timerDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> ((NewReaderActivity) getActivity()).hideNavigationBars());
        ((NewReaderActivity) getActivity()).setTimer(timerDisposable);
        compositeDisposable.add(timerDisposable);
    }

    private void dismissReaderContextMenu() {
        // Clearing the field lets onToggleNavigationBars tell that no menu is open.
        if (readerContextMenu != null) {
            readerContextMenu.dismiss();
            readerContextMenu = null;
        }
    }

    private void subscribeGotos() {
        // Without an activity there are no goto subjects to subscribe to.
        if (getActivity() == null)
            return;
        final NewReaderActivity activity = (NewReaderActivity) getActivity();
        // Clearing first keeps onStart and onReaderCreated from stacking duplicate subscriptions
        // on the same subjects.
        gotosDisposable.clear();
        // concatMapCompletable handles requests one at a time in arrival order, waiting for each
        // jump to finish before starting the next. A bookmark string is wrapped as a Bookmark with
        // index 0. The completion callback runs only when the activity's subject completes.
        gotosDisposable.add(activity.getReaderGotoBookmarkSubject()
                .concatMapCompletable(s -> Completable.concatArray(reader.gotoBookmark(new Bookmark(0, s))))
                .subscribe(() -> resetGotos()));
        gotosDisposable.add(activity.getReaderGotoPageSubject()
                .concatMapCompletable(p -> Completable.concatArray(reader.gotoPage(p)))
                .subscribe(() -> resetGotos()));
    }

    /**
     * Runs after a goto stream completes: it asks the activity to clear its gotos, then subscribes
     * again.
     */
    private void resetGotos() {
        final NewReaderActivity activity = (NewReaderActivity) getActivity();
        if (activity != null)
            activity.clearGotos();
        subscribeGotos();
    }

    private void showFaqs() {
        // Opens the help page in whatever app handles ACTION_VIEW for that address.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.ebook-reader.example/android"));
        startActivity(intent);
    }

    /**
     * Each string the reader emits for the current page is spoken in full before the next one
     * starts. The speech controls hide once all of them are done.
     */
    private void speechPage() {
        compositeDisposable.add(
                reader.speechPage()
                        .concatMapCompletable(s -> speechText(s))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> hideSpeechControls()));
    }

    /**
     * Completes when the engine reports the utterance done and fails on either engine error
     * callback. QUEUE_ADD places the sentence behind earlier speech. The listener is replaced on
     * every call, so only the latest sentence's emitter gets signalled.
     */
    private Completable speakSentence(String sentence) {
        return Completable.create(emitter -> {
            final Bundle bundle = new Bundle();
            bundle.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, TTS_ID);
            ttsEngine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    // Progress callbacks arrive on a background thread, so showing the controls is
                    // posted to the view.
                    if (ReaderFragment.this.speechControls.getVisibility() != View.VISIBLE)
                        speechControls.post(() -> ReaderFragment.this.showSpeechControls());
                }

                @Override
                public void onDone(String utteranceId) {
                    emitter.onComplete();
                }

                @Override
                public void onError(String utteranceId) {
                    emitter.onError(new IllegalStateException());
                }

                @Override
                public void onError(String utteranceId, int errorCode) {
                    emitter.onError(new IllegalStateException());
                }
            });
            ttsEngine.speak(sentence, TextToSpeech.QUEUE_ADD, bundle, TTS_ID);
        });
    }

    private Completable speechText(String word) {
        // Speaking an empty string with QUEUE_FLUSH first drops any queued speech. Its onDone then
        // emits the text split on periods, and speakSentence speaks each piece in order. For
        // example, "One. Two" becomes "One" and " Two".
        return Single.create(emitter -> {
            ttsEngine.stop();
            // The language is set to UK English on every read.
            ttsEngine.setLanguage(Locale.UK);
            final Bundle bundle = new Bundle();
            bundle.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, TTS_ID);
            ttsEngine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    emitter.onSuccess(word.split("\\."));
                }

                @Override
                public void onError(String utteranceId) {
                    emitter.onError(new IllegalStateException());
                }

                @Override
                public void onError(String utteranceId, int errorCode) {
                    emitter.onError(new IllegalStateException());
                }
            });
            ttsEngine.speak("", TextToSpeech.QUEUE_FLUSH, bundle, TTS_ID);
        }).flatMapObservable(array -> Observable.fromArray((String[]) array))
                .concatMapCompletable(sentence -> speakSentence(sentence));
    }

    /**
     * Fades in from fully transparent; visibility becomes VISIBLE only when the fade ends.
     */
    final void showSpeechControls() {
        Timber.d("Show speech controls");
        speechControls.setAlpha(0f);
        speechControls
                .animate()
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        speechControls.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .alpha(1f)
                .start();
    }

    /**
     * Fades out, then sets GONE so the controls no longer take space or touches.
     */
    private void hideSpeechControls() {
        Timber.d("Hide speech controls");
        speechControls
                .animate()
                .setInterpolator(new DecelerateInterpolator())
                .alpha(0f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        speechControls.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Items not handled here go to the superclass, which returns false for them by default.
        switch (item.getItemId()) {
            case R.id.help:
                showFaqs();
                return true;
            case R.id.references:
                openResourceCitationsDialog();
                return true;
            case R.id.display_options:
                showDisplayOptionsContextMenu();
                return true;
            case R.id.tts:
                speechPage();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showDisplayOptionsContextMenu() {
        DialogFragment dialog = DisplayOptionsDialogFragment.newInstance();
        dialog.show(getChildFragmentManager(), DisplayOptionsDialogFragment.class.getSimpleName());
    }

    private void dismissContextMenu() {
        // Clears the reader's text selection first and dismisses the menu only after that
        // completes. The readerContextMenu field is left set.
        compositeDisposable.add(reader.clearSelection()
                .subscribe(() -> readerContextMenu.dismiss()));
    }

    /**
     * Context menu for an existing annotation, shown at the tapped point.
     */
    private void showContextMenu(Pair<Point, Annotation> pair) {
        // Only one menu is open at a time: an open one is dismissed before the new one replaces
        // the field.
        if (readerContextMenu != null)
            readerContextMenu.dismiss();
        readerContextMenu = new ReaderContextMenu(
                getContext(), pair.second);
        // The citation entry is offered only when the citation store is enabled.
        readerContextMenu.setCitationsEnabled(citationsRepository.enabled());

        // The menu's subscriptions live in cd, which is disposed when the menu is dismissed, so
        // they end with the menu. cd is also added to compositeDisposable so fragment teardown
        // disposes it.
        CompositeDisposable cd = new CompositeDisposable();
        cd.add(readerContextMenu.getHighlightColorSelected()
                .flatMapCompletable(p -> {
                    // A null colour means delete the annotation; any other colour recolours it.
                    // Either way the menu closes once the store completes.
                    if (p.second == null) {
                        return annotationRepository.delete(pair.second)
                                .andThen(Completable.fromAction(() -> readerContextMenu.dismiss()));
                    }
                    return annotationRepository.updateColor(pair.second, p.second)
                            .andThen(Completable.fromAction(() -> readerContextMenu.dismiss()));
                }).subscribe());
        cd.add(readerContextMenu.getCreateNoteObservable()
                .subscribe(unit -> {
                    // Opens the annotation's edit dialog, then clears the selection and closes the
                    // menu.
                    editAnnotation(pair.second);
                    dismissContextMenu();
                }));
        cd.add(readerContextMenu.getCopyTextObservable()
                .subscribe(unit -> {
                    copyIntoClipboard(pair.second);
                    dismissContextMenu();
                }));
        cd.add(readerContextMenu.getSearchWebObservable()
                .subscribe(unit -> {
                    // The excerpt is URL-encoded as UTF-8 and appended to a web search address,
                    // which is opened with ACTION_VIEW.
                    final Uri uri = Uri.parse("http://www.google.com/#q="
                            + URLEncoder.encode(pair.second.getExcerpt(), "UTF-8"));
                    final Intent searchIntent = new Intent(Intent.ACTION_VIEW);
                    searchIntent.setData(uri);
                    startActivity(searchIntent);
                    dismissContextMenu();
                }));
        cd.add(readerContextMenu.getReadAloudObservable()
                .subscribe(unit -> {
                    // The speech subscription goes to compositeDisposable rather than cd, so
                    // reading keeps going after the menu is dismissed.
                    compositeDisposable.add(speechText(pair.second.getExcerpt())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> hideSpeechControls()));
                    dismissContextMenu();
                }));
        cd.add(readerContextMenu.getCitationObservable()
                .flatMapSingle(unit -> pageMapper.getName(pair.second.getStartBookmark())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMapSingle(name -> pageMapper.getIndex(pair.second.getStartBookmark())
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMapSingle(position ->
                                        citationsRepository.getCitationDialog(
                                                resource, pair.second.getExcerpt(), name, position)
                                )))
                .flatMapSingle(fragment ->
                        pageMapper.getName(pair.second.getPage())
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMapSingle(name -> citationsRepository
                                        .getCitationDialog(
                                                resource,
                                                pair.second.getExcerpt(),
                                                name,
                                                pair.second.getPage()
                                        )))
                .subscribe(fragment -> {
                    // Shows the citation dialog produced by the chain above, then clears the
                    // selection.
                    fragment.show(getChildFragmentManager(),
                            CitationDialogFragment.class.getSimpleName());
                    dismissContextMenu();
                }));
        // Dismissing the menu disposes cd and so ends every subscription the menu created.
        readerContextMenu.setOnDismissListener(cd::dispose);
        readerContextMenu.show(getView(), pair.first);
        compositeDisposable.add(cd);
    }

    /**
     * On screen menu after selecting text.
     *
     * @param textRange Range containing information about the annotation
     */
    private void showContextMenu(TextRange textRange) {
        // Menu for newly selected text; as with the annotation overload, an open menu is replaced.
        if (readerContextMenu != null)
            readerContextMenu.dismiss();
        readerContextMenu = new ReaderContextMenu(
                getContext(), textRange);
        readerContextMenu.setCitationsEnabled(citationsRepository.enabled());

        CompositeDisposable cd = new CompositeDisposable();
        cd.add(readerContextMenu.getHighlightColorSelected()
                .subscribe(p -> {
                    // A highlight fills the range with the chosen colour and with the page index
                    // and page name of its start bookmark, then stores it; the menu closes once
                    // storing completes. This subscription goes to compositeDisposable, so
                    // dismissing the menu does not cut the save short.
                    final Disposable disposable = pageMapper.getIndex(textRange.startBookmark)
                            .flatMap(index -> {
                                textRange.page = index;
                                textRange.color = p.second;
                                textRange.type = "highlight";
                                return pageMapper.getName(textRange.startBookmark);
                            })
                            .map(pageName -> {
                                textRange.pageName = pageName;
                                return textRange;
                            })
                            .flatMapCompletable(range -> annotationRepository.create(range))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> dismissContextMenu());
                    compositeDisposable.add(disposable);
                }));
        cd.add(readerContextMenu.getCreateNoteObservable()
                .subscribe(unit -> {
                    // New text needs a note annotation built first; createNote builds it and opens
                    // the editor.
                    createNote(textRange);
                    dismissContextMenu();
                }));
        cd.add(readerContextMenu.getCopyTextObservable()
                .subscribe(unit -> {
                    copyIntoClipboard(textRange);
                    dismissContextMenu();
                }));
        cd.add(readerContextMenu.getSearchWebObservable()
                .subscribe(unit -> {
                    final Uri uri = Uri.parse("http://www.google.com/#q="
                            + URLEncoder.encode(textRange.text, "UTF-8"));
                    final Intent searchIntent = new Intent(Intent.ACTION_VIEW);
                    searchIntent.setData(uri);
                    startActivity(searchIntent);
                    dismissContextMenu();
                }));
        cd.add(readerContextMenu.getReadAloudObservable()
                .subscribe(unit -> {
                    compositeDisposable.add(
                            speechText(textRange.text)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(() -> hideSpeechControls())
                    );
                    dismissContextMenu();
                }));
        // The citation dialog is built from the selected text plus the page name and index of the
        // start bookmark.
        cd.add(readerContextMenu.getCitationObservable()
                .flatMapSingle(unit -> pageMapper.getName(textRange.startBookmark)
                        .flatMapSingle(
                                name -> pageMapper.getIndex(textRange.startBookmark)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .flatMapSingle(
                                                position -> citationsRepository.getCitationDialog(
                                                        resource, textRange.text, name, position
                                                ))))
                .subscribe(fragment -> {
                    fragment.show(getChildFragmentManager(),
                            CitationDialogFragment.class.getSimpleName());
                    dismissContextMenu();
                }));
        readerContextMenu.setOnDismissListener(cd::dispose);
        // Shown without an anchor point, unlike the annotation menu.
        readerContextMenu.show(getView());
        compositeDisposable.add(cd);
    }

    private void copyIntoClipboard(TextRange textRange) {
        copyIntoClipboard(textRange.startBookmark, textRange.text);
    }

    private void copyIntoClipboard(Annotation annotation) {
        copyIntoClipboard(annotation.getStartBookmark(), annotation.getExcerpt());
    }

    /**
     * The copy runs on the main thread first. Then the bookmark's page index is looked up and a
     * copy event with that index is logged.
     */
    private void copyIntoClipboard(String bookmark, String text) {
        final Disposable disposable = copyIntoClipboard(text)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .andThen(pageMapper.getIndex(bookmark))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(index -> eventLogger.logCopy(resource, index))
                .subscribe();
        compositeDisposable.add(disposable);
    }

    @NonNull private Completable copyIntoClipboard(String text) {
        return Completable.fromAction(() -> {
            // If the clipboard service is null the copy is skipped, but the confirmation toast is
            // still shown.
            final ClipboardManager clipboard =
                    (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData clip = ClipData.newPlainText(getString(R.string.copy_title_miratia), text);
            if (clipboard != null)
                clipboard.setPrimaryClip(clip);
            Toast.makeText(getContext(),
                    R.string.references_message_references_copied, Toast.LENGTH_SHORT).show();
        });
    }

    private void openResourceCitationsDialog() {
        // Lists the citations for the reader's current resource in a dialog.
        final Disposable disposable = citationsRepository
                .getCitationListDialog(reader.getResource())
                .subscribe(fragment -> fragment.show(getChildFragmentManager(),
                        CitationListDialogFragment.class.getSimpleName()));
        compositeDisposable.add(disposable);
    }

    private void editAnnotation(Annotation annotation) {
        // Shows the repository's edit dialog for an existing annotation on the main thread.
        final Disposable disposable = annotationRepository.getDialog(annotation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fragment -> fragment.show(getChildFragmentManager(),
                        fragment.getClass().getSimpleName()));
        compositeDisposable.add(disposable);
    }

    private void createNote(TextRange textRange) {
        // Builds the range as for a highlight, but with type notes and a fixed colour. Instead of
        // storing it directly, it is passed to the repository's dialog, which is shown for
        // editing.
        final Disposable disposable = pageMapper.getIndex(textRange.startBookmark)
                .flatMap(index -> {
                    textRange.page = index;
                    textRange.color = "#ffde00";
                    textRange.type = "notes";
                    return pageMapper.getName(textRange.startBookmark);
                })
                .map(pageName -> {
                    textRange.pageName = pageName;
                    return textRange;
                })
                .flatMapSingle(range -> annotationRepository.getDialog(range))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fragment -> fragment.show(getChildFragmentManager(),
                        fragment.getClass().getSimpleName()));
        compositeDisposable.add(disposable);
    }

    private void hideContextMenu() {
        // Dismissal is scheduled on the main thread because the page change listener calls this
        // method. The field is not cleared here.
        this.compositeDisposable.add(Completable.fromAction(() -> {
            if (readerContextMenu != null)
                readerContextMenu.dismiss();
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.reader_menu, menu);
        // The references item shows only when citations are enabled. The activity sets up the
        // search item when the menu contains one. The read-aloud item stays hidden while no engine
        // exists.
        menu.findItem(R.id.references).setVisible(citationsRepository.enabled());
        if (menu.findItem(R.id.book_search) != null)
            ((NewReaderActivity) getActivity()).setupSearchMenuItem(menu);
        final MenuItem ttsSearch = menu.findItem(R.id.tts);
        if (ttsEngine == null && ttsSearch != null)
            ttsSearch.setVisible(false);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Cancels any pending expiry dialog.
        if (timer != null)
            timer.cancel();
        // Reader teardown: stop searching, deregister, then close on the Adobe scheduler. The
        // close is subscribed outside compositeDisposable, so disposing that container next does
        // not cancel it.
        if (reader != null) {
            reader.stopSearch();
            adobeRM.deRegister(reader);
            reader.close()
                    .subscribeOn(AdobeSchedulers.scheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
        compositeDisposable.dispose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The reader view is not in this layout yet. It is added when readerReadySubject emits,
        // which happens at once if the reader is already ready.
        View view = inflater.inflate(R.layout.reader_view, container, false);
        ButterKnife.bind(this, view);
        // The navigation bar and speech controls belong to the activity, so they are fetched again
        // each time the view is created.
        navigationBar = ((NewReaderActivity) getActivity()).navigationBar;
        speechControls = ((NewReaderActivity) getActivity()).speechControls;
        readerControls = ((NewReaderActivity) getActivity()).readerControls;
        ((NewReaderActivity) getActivity()).setReaderReady(readerReadySubject);
        final Disposable disposable = readerReadySubject
                .subscribe(baseReader -> {
                    readerLayout.addView(baseReader);
                    setupNavigationBar();
                });
        compositeDisposable.add(disposable);
        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The retained reader view must leave the old layout, because a View that still has a
        // parent cannot be added to the layout created after rotation.
        readerLayout.removeView(reader);
    }

    private Completable logPageChange(PageInformation info) {
        return Single
                .just(info)
                .filter(x -> {
                    // Logs only when pageStart differs from the last logged page. Starting from
                    // -1, page 12 is logged and currentPage becomes 12; a second 12 is filtered
                    // out, and 13 is logged again.
                    if (!currentPage.equals(x.pageStart)) {
                        currentPage = x.pageStart;
                        return true;
                    }
                    return false;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(
                        x -> eventLogger.logPageChange(resource, info.pageStart)
                );
    }

    private void setupNavigationBar() {
        // throttleLast keeps only the last page change in each 300 ms window, so quick page flips
        // are handled once. Each kept change is logged, shown in the bar, saved as the last
        // location and then used to watch bookmarks, in that order.
        final Disposable pageDisposable = pageChangeSubject
                .throttleLast(300, TimeUnit.MILLISECONDS)
                .flatMapCompletable(info -> logPageChange(info)
                .andThen(navigationBar.setLocation(info))
                .andThen(updateLastReadLocation(info))
                .andThen(registerBookmarks(
                        info.startLocation,
                        info.endLocation
                )))
                .subscribe();
        compositeDisposable.add(pageDisposable);

        // The bar is set up with the page mapper and the reader's reading direction.
        compositeDisposable.add(navigationBar.setup(pageMapper, reader.isRTL()).subscribe());
        compositeDisposable.add(navigationBar
                .getBookmarkClickedObservable()
                .flatMapCompletable(irrelevant -> toggleBookmark())
                .subscribe());
        compositeDisposable.add(navigationBar
                .getPagerClickedObservable()
                .subscribe(irrelevant -> showManualPager()));
        compositeDisposable.add(navigationBar
                .getLeftClickedObservable()
                .subscribe(irrelevant -> reader.onMoveLeft()));
        compositeDisposable.add(navigationBar
                .getRightClickedObservable()
                .subscribe(irrelevant -> reader.onMoveRight()));
        compositeDisposable.add(navigationBar
                .goBackObservable()
                .flatMapCompletable(bookmark -> {
                    // An empty bookmark means going back to the first page.
                    if (TextUtils.isEmpty(bookmark.bookmark)) {
                        return reader.gotoPage(0);
                    }
                    return reader.gotoBookmark(bookmark);
                })
                .subscribe()
        );
        compositeDisposable.add(navigationBar
                .getGotoIndexObservable()
                .flatMapCompletable(index -> reader.gotoPage(index))
                .subscribe()
        );

        compositeDisposable.add(navigationBar
                .getGotoLastLocationObservable()
                .flatMapCompletable(irrelevant -> reader.gotoLastLocation())
                .subscribe()
        );
        // Every page change also closes an open context menu.
        reader.setPageChangeListener(info -> {
            pageChangeSubject.onNext(info);
            hideContextMenu();
        });
        // Only when the reader reports ready are the options menu enabled, the hide timer started
        // and the activity's navigation bar activated.
        compositeDisposable.add(reader.getReaderReady()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    setHasOptionsMenu(true);
                    startHideTimer();
                    ((NewReaderActivity) getActivity()).activateNavigationBar();
                }));
    }

    private void showManualPager() {
        // Opens the dialog for choosing a page by hand.
        DialogFragment pagerDialogFragment = PagerDialogFragment.newInstance();
        pagerDialogFragment.show(getChildFragmentManager(),
                PagerDialogFragment.class.getSimpleName());
    }


    private Completable toggleBookmark() {
        // The returned Completable finishes as soon as the inner chain is subscribed, not when the
        // bookmark has been saved. The inner subscription lives in compositeDisposable.
        return Completable.fromAction(() -> {
                    // The start location, end location and page index of the start are zipped into
                    // a Trio that feeds the bookmark query.
                    final Disposable disposable = reader.getStartScreenLocation()
                            .flatMap(location -> Observable.zip(
                                    Observable.just(location),
                                    reader.getEndScreenLocation(),
                                    pageMapper
                                            .getIndex(location)
                                            .toObservable(),
                                    Trio::new
                            ))
                            .subscribeOn(AdobeSchedulers.scheduler())
                            .observeOn(Schedulers.io())
                            .flatMapCompletable(triple ->
                                    annotationRepository
                                            .getList(
                                                    new PageBookmarksQuery(
                                                            triple.first,
                                                            triple.second,
                                                            triple.third,
                                                            true
                                                    )
                                            )
                                            .flatMapCompletable(annotations -> {
                                                // If the screen has no bookmark, one is created;
                                                // otherwise the first one found is deleted. So each
                                                // tap toggles the bookmark.
                                                if (annotations.isEmpty()) {
                                                    return createBookmark(
                                                            triple.first,
                                                            triple.second,
                                                            triple.third
                                                    );
                                                } else {
                                                    return annotationRepository
                                                            .delete(annotations.get(0));
                                                }
                                            })
                            ).subscribe();
                    compositeDisposable.add(disposable);
                }
        );
    }

    private Completable registerBookmarks(
            String startLocation,
            String endLocation) {
        return Completable.fromAction(() -> {
            // Only the current page is watched: the previous page's bookmark subscription is
            // disposed first.
            if (bookmarksDisposable != null) {
                bookmarksDisposable.dispose();
            }
            // Watches the page's bookmarks and marks the bar bookmarked whenever the list is
            // non-empty.
            bookmarksDisposable = pageMapper
                    .getIndex(startLocation)
                    .observeOn(AdobeSchedulers.scheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMapObservable(pageIndex ->
                            annotationRepository.getListObservable(new PageBookmarksQuery(
                                    startLocation,
                                    endLocation,
                                    pageIndex
                            )))
                    .flatMapCompletable(pair ->
                            navigationBar.setBookmarked(pair.first.size() > 0))
                    .subscribe();
            compositeDisposable.add(bookmarksDisposable);
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private Completable createBookmark(String startBookmark, String endBookmar, Integer index) {
        // A bookmark is stored as a TextRange of type bookmarks, holding the start bookmark, the
        // page index and the page name.
        return pageMapper.getName(startBookmark)
                .map(pageName -> {
                    TextRange textRange = new TextRange();
                    textRange.startBookmark = startBookmark;
                    textRange.endBookmark = startBookmark;
                    textRange.page = index;
                    textRange.type = "bookmarks";
                    textRange.pageName = pageName;
                    return textRange;
                }).flatMapCompletable(
                        textRange -> annotationRepository.create(textRange)
                );
    }

    @Override public void onToggleNavigationBars() {
        // With a context menu open, a tap closes the menu instead of toggling the bars.
        if (readerContextMenu != null) {
            readerContextMenu.dismiss();
            readerContextMenu = null;
        } else
            ((NewReaderActivity) getActivity()).onToggleNavigationBars();
    }

    @Override public void onOpenImage(Bitmap bitmap) {
        // On the main thread, hides the bars and lays an image viewer over the fragment's root
        // view, which is cast to ViewGroup. The viewer is removed when it signals close.
        this.compositeDisposable.add(Completable.fromAction(() -> {
            ((NewReaderActivity) getActivity()).hideNavigationBars();
            final ImageViewer imageViewer = new ImageViewer(getContext());
            ((ViewGroup) getView()).addView(imageViewer);
            imageViewer.setBitmap(bitmap);
            compositeDisposable.add(
                    imageViewer.getCloseObservable()
                            .subscribe(unit -> ((ViewGroup) getView()).removeView(imageViewer)));
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe());
    }
}
