/*
 * Shows in-book search as a small undimmed dialog pinned to the top-right corner, where typing a
 * query and pressing search or Enter streams matches into a list and logs one analytics event.
 * Nothing can run until the host activity's reader is ready and an event logger has arrived; a
 * query restored from saved state is re-run at that point. startSearch cancels any earlier search
 * and builds a fresh adapter, search subscribes to the activity's result stream, and completion or
 * teardown calls sendSearchEvent. The eventSent flag stops the guarded calls from logging a search
 * twice. Choosing a result hands it to the activity and closes the dialog.
 */
package com.miratia.app.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adobe.rm.reader.base.BaseReader;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.solvavia.miratia.R;
import com.google.android.material.textfield.TextInputEditText;
import com.miratia.app.ReaderApp;
import com.miratia.app.models.EventLogger;
import com.miratia.app.models.Resource;
import com.miratia.app.models.ResourceIndexRepository;
import com.miratia.app.models.SearchItem;
import com.miratia.app.reader.NewReaderActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.joda.time.format.DateTimeFormat;

import timber.log.Timber;

public class SearchDialogFragment extends DialogFragment implements SearchResultViewHolder.SearchResultListener {

    /**
     * Bundle key under which the query survives recreation; onCreate reads it back.
     */
    private static final String QUERY = "query";

    private BaseReader reader;
    private ResourceIndexRepository resourceIndexRepository;
    private EventLogger eventLogger;
    /**
     * Holds the reader, logger and search subscriptions, so one dispose in onDestroy cancels them
     * all.
     */
    private CompositeDisposable compositeDisposable;

    @BindView(R.id.search_list) RecyclerView recyclerView;
    @BindView(R.id.search_input) TextInputEditText searchInput;
    @BindView(R.id.search_layout) View searchLayout;

    private String query;
    private SearchAdapter searchAdapter;
    /**
     * Starts true, so closing the dialog before any search logs nothing; search() sets it false
     * until the event is sent.
     */
    private boolean eventSent = true;

    /**
     * Subscription of the running search; startSearch disposes it before a new one starts, so two
     * result streams never fill the same list.
     */
    private Disposable searchDisposable;

    /**
     * Set at the start of each search and subtracted from the clock in sendSearchEvent to give the
     * logged duration.
     */
    private long startTime;

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart, so its placement and dim settings are changed
        // here.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // FLAG_DIM_BEHIND with dimAmount 0 leaves the page behind the dialog fully visible.
        layoutParams.dimAmount = 0;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
    }

    /**
     * Only the resource id goes into the arguments; the reader itself is taken from the activity
     * once it is ready.
     */
    public static SearchDialogFragment newInstance(Resource resource) {
        SearchDialogFragment fragment = new SearchDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", resource.getId());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Created here, before onCreateView subscribes, so the first add has a container.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            query = savedInstanceState.getString(QUERY);
        }
        compositeDisposable = new CompositeDisposable();
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        ButterKnife.bind(this, view);

        searchLayout.setVisibility(View.VISIBLE);

        // The host must be a NewReaderActivity here and a SearchActivity in the other methods, or
        // these casts throw.
        NewReaderActivity activity = (NewReaderActivity) getActivity();
        compositeDisposable.add(
                activity.isReady()
                        .subscribe(reader -> {
                            this.reader = reader;
                            // Installed only after the reader arrives, because startSearch reads
                            // reader.getPageMapper().
                            searchInput.setOnEditorActionListener((v, actionId, event) -> {
                                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                                        (event != null
                                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                                && event.getAction() == KeyEvent.ACTION_UP)) {
                                    query = searchInput.getText().toString();
                                    // A previous search that never finished is logged before it is
                                    // replaced, since startSearch disposes its stream and its
                                    // completion would never fire.
                                    if(!eventSent) {
                                        sendSearchEvent();
                                    }
                                    startSearch();
                                    hideKeyboard(v);
                                }
                                // Returns true for every editor action, so the keyboard's own
                                // handling is consumed even when no search starts.
                                return true;
                            });
                            resourceIndexRepository = ReaderApp.get(getContext()).getResourceIndexRepository();
                            Disposable disposable = resourceIndexRepository.getEventLogger(reader.getResource())
                                    .subscribe(eventLogger -> {
                                        this.eventLogger = eventLogger;
                                        // The restored query is searched only after the logger is
                                        // set, because the search's completion calls
                                        // sendSearchEvent, which uses eventLogger.
                                        if(!TextUtils.isEmpty(query)) {
                                            startSearch();
                                        }
                                    });
                            compositeDisposable.add(disposable);
                        })
        );
        return view;
    }

    /**
     * Stops the activity's current search and drops the old subscription, then gives the list a
     * new adapter and starts the stream.
     */
    private void startSearch() {
        if(getActivity() != null) {
            ((SearchActivity) getActivity()).stopSearch();
        }
        if(searchDisposable != null) {
            searchDisposable.dispose();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The decoration is added on the first search only; adding it each time would stack the
        // dividers.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(
                    new SearchDecorator(
                            getResources().getDimension(R.dimen.page_annotations_intrapadding),
                            0.0F,
                            ContextCompat.getColor(getContext(), R.color.miratia_mid_grey)
                    )
            );
        // A new adapter per search clears the earlier results.
        searchAdapter = new SearchAdapter(reader.getPageMapper(), this, query);
        recyclerView.setAdapter(searchAdapter);
        search();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Disposing the composite cancels a running search without calling its completion handler, so
     * a search still in progress is logged explicitly here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("On destroy SEARCH FRAGMENT");
        ((SearchActivity) getActivity()).stopSearch();
        compositeDisposable.dispose();
        if(!eventSent) {
            sendSearchEvent();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(QUERY, query);
    }

    /**
     * The search runs on the reader SDK's scheduler while results are delivered on the main
     * thread, where the adapter may be touched. An error ends the search the same way completion
     * does.
     */
    private void search() {
        eventSent = false;
        startTime = System.currentTimeMillis();
        searchDisposable = ((SearchActivity) getActivity()).search(query)
                .subscribeOn(AdobeSchedulers.scheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        searchProgress -> searchAdapter.add(searchProgress.getSearchItems()),
                        error -> searchComplete(),
                        this::searchComplete
                );
        compositeDisposable.add(searchDisposable);
    }

    /**
     * Marks the list finished and logs the event, whichever way the stream ended.
     */
    private void searchComplete() {
        searchAdapter.setSearchComplete();
        sendSearchEvent();
    }

    @Override
    public void onItemSelected(View view, SearchItem searchItem) {
        ((SearchActivity) getActivity()).stopSearch();
        ((SearchActivity) getActivity()).onSearchOptionSelected(searchItem);
        // The dialog closes after the selection has been handed to the activity.
        dismiss();
    }

    /**
     * The flag is set first so the guarded callers see this search as logged. With no adapter no
     * search has started and nothing is sent. The logging subscription is not added to the
     * composite, so onDestroy's dispose does not cancel it.
     */
    private void sendSearchEvent() {
        eventSent = true;
        if(searchAdapter != null)
        {
            long elapsedtime = System.currentTimeMillis() - startTime;
            // Printed in UTC, so 83456 ms gives 01:23.456 in any time zone.
            String duration = DateTimeFormat.forPattern("mm:ss.SSS").withZoneUTC().print(elapsedtime);
            // The adapter's one extra row (counter, spinner or no results) is not a match.
            eventLogger
                    .logSearchEvent(reader.getResource(), query, searchAdapter.getItemCount() - 1, duration)
                    .subscribe();
        }
    }
}
