/*
 * Runs the same streaming search as SearchDialogFragment, but as an embedded fragment whose query
 * comes from its arguments, saved state or setSearchQuery. Once the activity's reader is ready and
 * an event logger arrives, startSearch runs with the current query; each later change logs the
 * pending event and restarts. Results and the analytics event follow the same startSearch, search,
 * searchComplete and sendSearchEvent path. Choosing a result leaves the fragment in place.
 */
package com.miratia.app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adobe.rm.reader.base.BaseReader;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.solvavia.miratia.R;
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

public class SearchFragment extends Fragment implements SearchResultViewHolder.SearchResultListener
{
    private static final String QUERY = "query";

    private BaseReader reader;

    private ResourceIndexRepository resourceIndexRepository;
    private EventLogger eventLogger;
    private CompositeDisposable compositeDisposable;

    @BindView(R.id.search_list) RecyclerView recyclerView;

    private String query;
    private SearchAdapter searchAdapter;
    /**
     * Starts false, so onDestroy also checks the adapter to avoid logging before any search ran.
     */
    private boolean eventSent;

    private Disposable searchDisposable;

    /**
     * Set only in onCreate, so every logged duration counts from the fragment's creation: a second
     * search started 20 s later reports at least 20 s.
     */
    private long startTime;

    public static SearchFragment newInstance(Resource resource, String query)
    {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", resource.getId());
        bundle.putString("query", query);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        // On first creation the query comes from the arguments; after recreation the saved value
        // wins.
        if (savedInstanceState == null)
            query = getArguments().getString("query");
        else
            query = savedInstanceState.getString(QUERY);

        startTime = System.currentTimeMillis();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        ButterKnife.bind(this, view);

        NewReaderActivity activity = (NewReaderActivity)getActivity();
        compositeDisposable.add(
            activity.isReady()
                .subscribe(reader -> {
                    this.reader = reader;
                    resourceIndexRepository = ReaderApp.get(getContext()).getResourceIndexRepository();
                    Disposable disposable = resourceIndexRepository.getEventLogger(reader.getResource())
                            .subscribe(eventLogger -> {
                                this.eventLogger = eventLogger;
                                // The search starts unconditionally once the logger exists, with
                                // whatever query is held, empty or not.
                                startSearch();
                            });
                    compositeDisposable.add(disposable);
                })
        );
        return view;
    }

    private void startSearch()
    {
        // Stops any search the activity is running before this fragment starts its own.
        if(getActivity() != null)
            ((SearchActivity)getActivity()).stopSearch();
        if(searchDisposable != null)
            searchDisposable.dispose();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Added once only, so repeated searches do not stack dividers.
        if(recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(
                    new SearchDecorator(
                            getResources().getDimension(R.dimen.page_annotations_intrapadding),
                            0.0F,
                            ContextCompat.getColor(getContext(), R.color.miratia_mid_grey)
                    )
            );
        // Each search gets a fresh adapter, which clears earlier results.
        searchAdapter = new SearchAdapter(reader.getPageMapper(), this, query);
        recyclerView.setAdapter(searchAdapter);
        search(query);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Timber.d("On destroy SEARCH FRAGMENT");
        ((SearchActivity)getActivity()).stopSearch();
        compositeDisposable.dispose();
        // Disposing the composite drops a running search without completion, so its event is sent
        // here instead.
        if(!eventSent && searchAdapter != null)
            sendSearchEvent();
    }

    /**
     * Setting "cat" while "cat" is shown does nothing; a different query logs the unfinished
     * search, then restarts.
     */
    public void setSearchQuery(String newQuery)
    {
        if(newQuery.equals(query))
            return;

        // Must run before the query field changes, because sendSearchEvent logs the field's
        // current value.
        if(!eventSent)
            sendSearchEvent();

        query = newQuery;

        startSearch();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(QUERY, query);
    }

    /**
     * Results are appended on the main thread as they arrive; an error is treated like completion.
     */
    private void search(String query)
    {
        eventSent = false;
        searchDisposable = ((SearchActivity)getActivity()).search(query)
                .subscribeOn(AdobeSchedulers.scheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        searchProgress -> searchAdapter.add(searchProgress.getSearchItems()),
                        error -> searchComplete(),
                        this::searchComplete
                );
        compositeDisposable.add(searchDisposable);
    }

    private void searchComplete()
    {
        searchAdapter.setSearchComplete();
        sendSearchEvent();
    }

    /**
     * Hands the selection to the activity without closing this fragment.
     */
    @Override
    public void onItemSelected(View view, SearchItem searchItem)
    {
        ((SearchActivity)getActivity()).stopSearch();
        ((SearchActivity)getActivity()).onSearchOptionSelected(searchItem);
    }

    private void sendSearchEvent()
    {
        eventSent = true;

        long elapsedtime = System.currentTimeMillis() - startTime;
        // The pattern has no hour field, so minutes wrap: 3,661,000 ms prints as 01:01.000.
        String duration = DateTimeFormat.forPattern("mm:ss.SSS").withZoneUTC().print(elapsedtime);
        // The adapter's one extra row (counter, spinner or no results) is not a match.
        eventLogger
                .logSearchEvent(reader.getResource(), query, searchAdapter.getItemCount() - 1, duration)
                .subscribe();
    }
}
