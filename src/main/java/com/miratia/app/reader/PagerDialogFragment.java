/*
 * A dialog for jumping either to a named page or to a numbered location. When its view is created
 * it waits for the NewReaderActivity's reader, then fills a PagerViewModel and a two-choice
 * spinner and loads the location total from the PageMapper. The Go button validates the entered
 * text and either resolves a page name to a bookmark or goes to a location index, dismissing on
 * success and showing an error on failure. All subscriptions share one CompositeDisposable created
 * in onCreate and disposed in onDestroy. Layout changes in the content resize the window to the
 * content width plus 32dp.
 */
package com.miratia.app.reader;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.adobe.rm.reader.base.BaseReader;
import com.solvavia.miratia.R;
import com.solvavia.miratia.databinding.ManualPagerBinding;
import com.miratia.app.widgets.Option;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class PagerDialogFragment extends DialogFragment implements View.OnLayoutChangeListener {

    private ManualPagerBinding binding;
    private CompositeDisposable compositeDisposable;
    /**
     * The number of locations, equal to count+1; it stays null until the PageMapper count arrives.
     */
    private Integer total;
    private BaseReader reader;

    /**
     * The bundle stays empty; all state comes from the hosting activity.
     */
    public static PagerDialogFragment newInstance() {
        Bundle args = new Bundle();
        PagerDialogFragment pagerDialogFragment = new PagerDialogFragment();
        pagerDialogFragment.setArguments(args);
        return pagerDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    @Override
    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
        // 32dp converted to pixels, for example 64px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        // Measuring without limits gives the content its natural width, and the window width is
        // then set from that. This lets the dialog widen when the extra text or spinner grows.
        binding.getRoot().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        getDialog().getWindow().setLayout(binding.getRoot().getMeasuredWidth() + padding, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.manual_pager, container, false);
        // The cast requires a NewReaderActivity host. Everything below waits until isReady
        // delivers the reader.
        NewReaderActivity newReaderActivity = (NewReaderActivity) getActivity();
        compositeDisposable.add(newReaderActivity.isReady().subscribe(reader -> {
            this.reader = reader;
            // option 0 is page, option 1 is location
            binding.setViewmodel(new PagerViewModel(getContext(), 0));
            binding.typefaceSpinner.setOptions(new Option[]{new Option(0,"Page"), new Option(1,"Location")}, 0);
            compositeDisposable.add(binding.typefaceSpinner.getOptionObservable().subscribe(option -> binding.getViewmodel().setSelectedOption(option.id)));
            // The count is the last zero-based index, so 99 becomes a total of 100 locations.
            compositeDisposable.add(reader.getPageMapper().getCount().subscribe(integer -> {
                total = integer+1;
                binding.getViewmodel().setTotal(total);
            }));
            // Each of these three views resizes the dialog through onLayoutChange, for example
            // when the extra text appears for the location option.
            binding.extra.addOnLayoutChangeListener(this);
            binding.edittext.addOnLayoutChangeListener(this);
            binding.typefaceSpinner.addOnLayoutChangeListener(this);
            binding.goButton.setOnClickListener(view -> {
                int selectedOption = binding.getViewmodel().getSelectedOption();
                String page = binding.getViewmodel().getPage();
                // Empty input is rejected for both options before the option is checked.
                if (TextUtils.isEmpty(page)) {
                    binding.edittext.setError(getString(R.string.pager_error_no_value));
                } else {
                    switch (selectedOption){
                        case 0:
                            gotoPage(page);
                            break;
                        case 1:
                            try {
                                // Locations are entered 1-based. With total 100, entries 1 to 100
                                // pass and 100 becomes index 99; 0 or 101 gets the range error,
                                // and non-digits get the numeric error.
                                int location = page == null ? 0 : Integer.parseInt(page);
                                if (location < 1 || location > total) {
                                    binding.edittext.setError(getString(R.string.pager_error_range_value, total));
                                } else {
                                    gotoLocation(location - 1);
                                }
                            } catch (NumberFormatException e) {
                                binding.edittext.setError(getString(R.string.pager_error_numeric_value));
                            }
                            break;
                    }
                }
            });
        }));
        return binding.getRoot();
    }

    /**
     * The index goes to the reader's gotoPage. Dismissal and errors are handled on the main thread
     * because both touch views.
     */
    private void gotoLocation(int location) {
        compositeDisposable.add(
                reader.gotoPage(location)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::dismiss, throwable -> {
                            binding.edittext.setError(getString(R.string.pager_error_not_found));
                        })
        );
    }

    /**
     * The text is looked up as a page name such as "xii" rather than parsed as a number. A failed
     * lookup or a failed navigation shows the not-found error.
     */
    private void gotoPage(String page) {
        compositeDisposable.add(
                reader.getPageMapper().getBookmark(page)
                        .flatMapCompletable(bookmark -> reader.gotoBookmark(bookmark))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::dismiss, throwable -> {
                            binding.edittext.setError(getString(R.string.pager_error_not_found));
                        }));
    }
}
