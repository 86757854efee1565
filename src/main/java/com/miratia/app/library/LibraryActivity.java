/*
 * Connects the shelf list to a live repository query and reacts to broadcasts from sync and
 * download work. onCreate builds the views, repository, adapter and receiver, then takes one of
 * two paths. On recreation it only restores the watchdog and the onboarding state. On a fresh
 * start it handles the launching link, records the launch, may show the crash or rating prompt and
 * onboarding, and syncs. Callbacks share the watchdog and the lastPage/lastLocationId pair: link
 * handling sets the pair and openBook consumes it. Every subscription goes into
 * compositeDisposable except the books query, which each search replaces and onDestroy disposes
 * separately.
 */
package com.miratia.app.library;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adobe.rm.activation.AdobeActivator;
import com.adobe.rm.activation.WrongPasswordException;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.miratia.app.ReaderApp;
import com.miratia.app.account.DeactivationPasswordRequestDialogFragment;
import com.miratia.app.account.LoginActivity;
import com.miratia.app.fulfillment.DownloadManagerHelper;
import com.miratia.app.models.MetricsRepository;
import com.miratia.app.models.MiratiaSyncBooksWorker;
import com.miratia.app.models.Resource;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.app.models.queries.FilteredBookQuery;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.onboarding.LibraryOnBoardingPhonePresenter;
import com.miratia.app.onboarding.LibraryOnBoardingPresenter;
import com.miratia.app.onboarding.LibraryOnBoardingTabletPresenter;
import com.miratia.app.onboarding.ToolbarExtractor;
import com.miratia.app.onedrive.MicrosoftDialogFragment;
import com.miratia.app.reader.NewReaderActivity;
import com.solvavia.miratia.R;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The bookshelf: the user's books with their download state, filtered by the search row and kept
 * in step with the account by sync. Taps and row menus lead to the download, open, error, cancel
 * and details dialogs; links passed on by Splash, Login and Terms go through DeeplinkingHelper.
 */
public class LibraryActivity extends AppCompatActivity implements DownloadBookActivityListener,
        DeeplinkingHelper.Listener, BookshelfAdapter.BookshelfBookListener {

    /**
     * Bundle key under which the pending watchdog survives recreation of the activity.
     */
    private static final String WATCHDOG = "WATCHDOG";

    @BindView(R.id.bookshelf)
    RecyclerView bookshelfRecyclerView;

    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeRefreshLayout;

    private BookshelfAdapter adapter;
    private ResourceIndexRepository resourceIndexRepository;
    private NetworkComponent2 networkComponent;
    private MetricsRepository metricsRepository;
    private LibraryOnBoardingPresenter libraryOnBoardingPresenter;
    /**
     * Holds every subscription made here except the books query, and is disposed once in
     * onDestroy; RxJava disposes at once anything added to it after that.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Kept apart from compositeDisposable so that each new search can dispose the previous query
     * before subscribing the next.
     */
    private Disposable booksDisposable;
    // A book downloaded from a link opens once its download completes.
    private BookDownloadedWatchdog watchdog;
    // Page and location a link asked for, passed on when its book is opened.
    private String lastPage;
    private String lastLocationId;

    /**
     * Registered in onCreate and unregistered in onDestroy. Either sync-finished action stops the
     * spinner that sync() turned on. Any completed fulfillment triggers openWatchedBook, which
     * itself checks whether it was the watched book.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ResourceIndexRepository.SYNC_FINISHED:
                case MiratiaSyncBooksWorker.SYNC_BOOKS_FINISHED:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case DownloadManagerHelper.ACTION_FULFILLMENT_COMPLETE:
                    openWatchedBook();
                    break;
                case DownloadManagerHelper.NO_STORAGE_ERROR:
                    showError(getString(R.string.library_error_no_storage));
                    break;
                case DownloadManagerHelper.INVALID_LINK_ERROR:
                    showError(getString(R.string.library_error_invalid_link));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.library_title);
        ButterKnife.bind(this);

        ReaderApp.inst().initializeRMSDK();
        resourceIndexRepository = ReaderApp.get(this).getResourceIndexRepository();
        // Built here also for ReaderApp.logout, which expects it.
        networkComponent = ReaderApp.get(this).getNetworkComponent();
        metricsRepository = new MetricsRepository(this);
        compositeDisposable = new CompositeDisposable();

        adapter = new BookshelfAdapter();
        adapter.setBookshelfListener(this);
        // Text typed in the shelf's search row comes back here, and showBooks swaps the live query
        // for one filtered by it.
        adapter.setSearchBookshelfListener(this::showBooks);
        GridAutofitLayoutManager layoutManager = new GridAutofitLayoutManager(this,
                getResources().getDimensionPixelSize(R.dimen.book_column_width));
        layoutManager.setAdapter(adapter);
        bookshelfRecyclerView.setLayoutManager(layoutManager);
        bookshelfRecyclerView.addItemDecoration(new GridSpacingItemDecoration(this, R.dimen.book_margin,
                R.dimen.book_margin, R.color.miratia_mid_grey));
        bookshelfRecyclerView.setAdapter(adapter);
        // Whether the whole index is empty is fed to the adapter apart from the filtered list that
        // showBooks supplies.
        compositeDisposable.add(resourceIndexRepository.isEmpty().subscribe(adapter::setIsEmpty));
        // An empty query starts with the unfiltered shelf.
        showBooks("");

        // Each pull-to-refresh goes through sync(), which also handles being offline.
        swipeRefreshLayout.setOnRefreshListener(this::sync);

        // Guests can sign in or sign up from the sheet under the shelf.
        if (ReaderApp.get(this).isGuestLogged()) {
            findViewById(R.id.login_onboarding_sheet).setVisibility(View.VISIBLE);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ResourceIndexRepository.SYNC_FINISHED);
        filter.addAction(MiratiaSyncBooksWorker.SYNC_BOOKS_FINISHED);
        filter.addAction(DownloadManagerHelper.ACTION_FULFILLMENT_COMPLETE);
        filter.addAction(DownloadManagerHelper.NO_STORAGE_ERROR);
        filter.addAction(DownloadManagerHelper.INVALID_LINK_ERROR);
        registerReceiver(receiver, filter);

        // Built before the saved-state branch because both branches and onSaveInstanceState use
        // it.
        libraryOnBoardingPresenter = createOnBoardingPresenter(toolbar);
        // On recreation only the watchdog and onboarding state come back. The link, launch
        // metrics, prompts and sync are skipped so they do not run twice for one launch.
        if (savedInstanceState != null) {
            watchdog = savedInstanceState.getParcelable(WATCHDOG);
            compositeDisposable.add(libraryOnBoardingPresenter.restore(savedInstanceState).subscribe());
            return;
        }

        // Handles a link in the launching intent; onNewIntent does the same for later intents.
        processLink(getIntent());
        metricsRepository.appLaunched();
        // When a crash is reported, the rating prompt is not checked on that launch, so the two
        // dialogs never appear together.
        if (metricsRepository.hasAppCrashed()) {
            CrashDialogFragment.newInstance().show(getSupportFragmentManager(), CrashDialogFragment.class.getSimpleName());
        } else {
            checkRatingPrompt();
        }
        if (metricsRepository.hasToDisplayLibraryOnBoarding()) {
            compositeDisposable.add(libraryOnBoardingPresenter.init().subscribe());
        }
        // Starting offline skips the sync silently, whereas the menu and swipe refresh go through
        // sync(), which reports the missing network.
        if (ReaderApp.get(this).isOnline()) {
            sync();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this link rather than the
        // launching one.
        setIntent(intent);
        processLink(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The download may have finished while the screen was away.
        openWatchedBook();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null watchdog is saved as null and comes back as null.
        outState.putParcelable(WATCHDOG, watchdog);
        libraryOnBoardingPresenter.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so that no broadcast reaches the receiver while the subscriptions are
        // torn down.
        unregisterReceiver(receiver);
        if (booksDisposable != null) {
            booksDisposable.dispose();
        }
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.library_menu, menu);
        // Computed only when the menu is built. Sign-in shows only when the auxiliary account is
        // absent; deactivate and the cloud dialog show only when it is present.
        boolean signedIn = ReaderApp.get(this).isLoggedInToAuxiliaryAccount();
        menu.findItem(R.id.menu_sign_in).setVisible(!signedIn);
        menu.findItem(R.id.menu_deactivate).setVisible(signedIn);
        menu.findItem(R.id.menu_one_drive).setVisible(signedIn);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                sync();
                return true;
            case R.id.menu_one_drive:
                MicrosoftDialogFragment.newInstance().show(getSupportFragmentManager(), MicrosoftDialogFragment.class.getSimpleName());
                return true;
            case R.id.menu_sign_in:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setAction(LoginActivity.ACTION_FROM_LIBRARY);
                startActivity(intent);
                return true;
            case R.id.menu_deactivate:
                DeactivationDialogFragment.newInstance().show(getSupportFragmentManager(), DeactivationDialogFragment.class.getSimpleName());
                return true;
            case R.id.menu_about:
                AboutFragment.newInstance().show(getSupportFragmentManager(), AboutFragment.class.getSimpleName());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public LibraryOnBoardingPresenter getLibraryOnBoardingPresenter() {
        return libraryOnBoardingPresenter;
    }

    /**
     * Deactivates the device with the stored password, then signs out: the server session, the
     * store books and their data, and the account. A wrong or missing password is asked for, and
     * DeactivationPasswordRequestDialogFragment calls this again with it.
     */
    public void startDeactivation() {
        String password = ReaderApp.inst().getPassword();
        // A null and an empty stored password are handled alike: ask for one, with the dialog
        // built with false. After a WrongPasswordException it is built with true instead.
        if (password == null || password.isEmpty()) {
            DeactivationPasswordRequestDialogFragment.newInstance(false)
                    .show(getSupportFragmentManager(), DeactivationPasswordRequestDialogFragment.class.getSimpleName());
            return;
        }
        // Captured before the chain starts; this is the account removed at its end.
        Account account = ReaderApp.inst().getAccount();
        // The steps run strictly in order: deactivation, app logout, repository logout, account
        // removal. Any error skips the rest, so after a failed deactivation none of the logout
        // steps has run. Only the deactivation is placed on the SDK's scheduler by subscribeOn.
        compositeDisposable.add(AdobeActivator.deactivate(this, password, "Miratia")
                .subscribeOn(AdobeSchedulers.scheduler())
                .andThen(ReaderApp.inst().logout())
                .andThen(resourceIndexRepository.logout())
                .andThen(Completable.fromAction(() -> AccountManager.get(this).removeAccountExplicitly(account)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    Intent intent = new Intent(this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login
                    // screen cannot return to this shelf.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }, e -> {
                    Timber.e(e);
                    if (e instanceof WrongPasswordException) {
                        DeactivationPasswordRequestDialogFragment.newInstance(true)
                                .show(getSupportFragmentManager(), DeactivationPasswordRequestDialogFragment.class.getSimpleName());
                    } else {
                        // Falls back to the generic server error when the exception carries no
                        // message.
                        showError(e.getMessage() != null ? e.getMessage() : getString(R.string.generic_error_server));
                    }
                }));
    }

    @Override
    public void onBookSelected(Resource resource) {
        // A tap on the shelf drops any page and location left by an earlier link, so openBook
        // passes nulls for them.
        lastPage = null;
        lastLocationId = null;
        // Only these three statuses act on a tap; any other status, or null, leaves the tap with
        // no effect.
        switch (resource.getDownloadStatus()) {
            case "downloaded":
                openBook(resource);
                break;
            case "pending":
                ConfirmDownloadDialogFragment.newInstance(resource).show(getSupportFragmentManager(), ConfirmDownloadDialogFragment.class.getSimpleName());
                break;
            case "error":
                BookErrorDialogFragment.newInstance(resource).show(getSupportFragmentManager(), BookErrorDialogFragment.class.getSimpleName());
                break;
        }
    }

    @Override
    public void onOpenBookInfo(Resource resource) {
        BookDetailsDialogFragment.newInstance(resource).show(getSupportFragmentManager(), BookDetailsDialogFragment.class.getSimpleName());
    }

    @Override
    public void onRemoveBook(Resource resource) {
        // Deletion failures are only logged; the live query updates the shelf when a delete
        // succeeds.
        compositeDisposable.add(resourceIndexRepository.delete(resource).subscribe(() -> {}, Timber::e));
    }

    @Override
    public void onCancelDownload(Resource resource) {
        CancelDownloadDialogFragment.newInstance(resource).show(getSupportFragmentManager(), CancelDownloadDialogFragment.class.getSimpleName());
    }

    @Override
    public void downloadBook(Resource book) {
        // Fulfillment starts only after the download is queued, both on the io scheduler. Failures
        // are only logged, so the user sees nothing from this chain.
        compositeDisposable.add(resourceIndexRepository.queueDownload(book.getId())
                .andThen(resourceIndexRepository.fulfill(book))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, Timber::e));
    }

    @Override
    public void startResourceDownload(Resource book) {
        // Only one download is watched at a time: starting another replaces the previous watchdog,
        // and the earlier book will not open itself.
        watchdog = new BookDownloadedWatchdog(book.getId());
        downloadBook(book);
    }

    @Override
    public void openBook(Resource book) {
        metricsRepository.bookOpened(book.getId());
        Intent intent = new Intent(this, NewReaderActivity.class);
        intent.putExtra("id", book.getId());
        // Either extra may be null; both are cleared right after, so the next open does not reuse
        // a link's position.
        intent.putExtra("page", lastPage);
        intent.putExtra("location", lastLocationId);
        lastPage = null;
        lastLocationId = null;
        startActivity(intent);
    }

    @Override
    public void onOpenNewResource(Uri uri, String fileExtension, String scope, String lastPage, String lastLocationId) {
        // Kept until openBook hands them to the reader. The same values also go to the dialog.
        this.lastPage = lastPage;
        this.lastLocationId = lastLocationId;
        DownloadBookDialogFragment.newInstance(uri, fileExtension, scope, lastPage, lastLocationId)
                .show(getSupportFragmentManager(), DownloadBookDialogFragment.class.getSimpleName());
    }

    @Override
    public void onOpenExistingResource(Resource resource, String lastPage, String lastLocationId) {
        this.lastPage = lastPage;
        this.lastLocationId = lastLocationId;
        // Only a downloaded book gets the open dialog; pending, error or any other status leads to
        // the download dialog.
        if (resource.getDownloadStatus().equals("downloaded")) {
            OpenDownloadedBookDialogFragment.newInstance(resource.getId())
                    .show(getSupportFragmentManager(), OpenDownloadedBookDialogFragment.class.getSimpleName());
        } else {
            DownloadBookDialogFragment.newInstance(resource)
                    .show(getSupportFragmentManager(), DownloadBookDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void onInvalidLinkError(String message) {
        showError(message);
    }

    private void processLink(Intent intent) {
        // A fresh helper for each intent, reporting back through the Listener methods above.
        DeeplinkingHelper deeplinkingHelper = new DeeplinkingHelper(this);
        deeplinkingHelper.setListener(this);
        deeplinkingHelper.processIntent(intent);
    }

    private void showBooks(String query) {
        // Disposing first means only the newest query's results reach the adapter.
        if (booksDisposable != null) {
            booksDisposable.dispose();
        }
        // Newest access first, filtered by the query; each emission replaces the adapter's books
        // with the pair's two values.
        booksDisposable = resourceIndexRepository.getAll(new FilteredBookQuery("lastAccess", "DESC", query))
                .subscribe(pair -> adapter.setBooks(pair.first, pair.second));
    }

    private void sync() {
        // The spinner may already be showing from the swipe gesture, so it is turned off before
        // the error.
        if (!ReaderApp.get(this).isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
            showError(getString(R.string.syncing_error_no_network_access));
            return;
        }
        // Stays on until the receiver gets a sync-finished broadcast; a failure here is only
        // logged.
        swipeRefreshLayout.setRefreshing(true);
        // Annotations sync only after the book sync completes, and not at all if it fails.
        compositeDisposable.add(resourceIndexRepository.sync()
                .andThen(resourceIndexRepository.syncAnnotations())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, Timber::e));
    }

    private void openWatchedBook() {
        // Called from the receiver and from onResume. Clearing the watchdog after showing the
        // dialog makes it appear once per watched download.
        if (watchdog != null && watchdog.bookDownloaded(this)) {
            OpenDownloadedBookDialogFragment.newInstance(watchdog.id)
                    .show(getSupportFragmentManager(), OpenDownloadedBookDialogFragment.class.getSimpleName());
            watchdog = null;
        }
    }

    private void checkRatingPrompt() {
        // The settings arrive on the main thread because showRatingPrompt builds a dialog.
        compositeDisposable.add(networkComponent.getAccountAPI().getSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settings -> {
                    // The server's rating settings are applied before hasToDisplayPrompt checks
                    // them.
                    metricsRepository.setVariables(settings.inAppRatings);
                    if (metricsRepository.hasToDisplayPrompt()) {
                        showRatingPrompt();
                    }
                }, Timber::e));
    }

    private void showRatingPrompt() {
        // Recorded as shown before the dialog appears, so choosing Later or dismissing it still
        // counts as a showing.
        metricsRepository.ratingShown();
        new AlertDialog.Builder(this, R.style.AppRatingAlertDialog)
                .setTitle(R.string.rating_title)
                .setMessage(R.string.rating_message)
                .setPositiveButton(R.string.rating_rate, (dialog, which) -> {
                    metricsRepository.rate();
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                })
                .setNegativeButton(R.string.rating_later, null)
                .show();
    }

    private void showError(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.generic_error_title)
                .setMessage(message)
                .setPositiveButton(R.string.generic_ok, null)
                .show();
    }

    /**
     * Tablets show the onboarding steps as dialogs, phones in the container over the shelf. The
     * steps start once the toolbar has laid out its overflow button.
     */
    private LibraryOnBoardingPresenter createOnBoardingPresenter(Toolbar toolbar) {
        ToolbarExtractor toolbarExtractor = new ToolbarExtractor(toolbar) {
            @Override
            protected boolean loaded(ToolbarElements elements) {
                // The toolbar counts as loaded only once its overflow menu view exists.
                return elements.overflowMenu != null;
            }
        };
        // Smallest width of 600dp or more picks the tablet presenter; a device of 411dp smallest
        // width gets the phone presenter.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            return new LibraryOnBoardingTabletPresenter(this, getSupportFragmentManager(), toolbarExtractor,
                    bookshelfRecyclerView, () -> {});
        }
        LibraryOnBoardingPresenter presenter = new LibraryOnBoardingPhonePresenter(this, getSupportFragmentManager(),
                toolbarExtractor, bookshelfRecyclerView, () -> {});
        // Only the phone presenter is given a container to draw the steps in.
        presenter.setContainer(R.id.onboarding_container);
        return presenter;
    }
}
