/*
 * A reader navigation bar that shows the current position and turns slider, bookmark, pager and
 * arrow interactions into Rx streams. After construction the caller must subscribe to setup, which
 * stores the PageMapper and sets the slider maximum from its count. setLocation then updates the
 * history, slider, pager text and go-back label for each new page. Dragging the slider emits peek
 * indexes, and releasing it emits a goto index. getGotoLocationObservable maps that index to a
 * Bookmark and merges it with go-back clicks, which read their target from the shared
 * PageNavigationHistory.
 */
package com.miratia.app.reader;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adobe.rm.reader.base.PageInformation;
import com.solvavia.miratia.R;
import com.jakewharton.rxbinding3.view.RxView;
import com.miratia.app.reader.mapping.Bookmark;
import com.miratia.app.reader.mapping.PageMapper;
import com.miratia.app.reader.mapping.PageNavigationHistory;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import kotlin.Unit;

public class NavigationBar2 extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.navbar_layout)
    View navbarLayout;

    @BindView(R.id.navbar_seek_bar)
    public SeekBar gotoPageSeekBar;

    @BindView(R.id.bookmark_button)
    public AppCompatImageButton bookmarkButton;

    @BindView(R.id.pager)
    public AppCompatTextView pager;

    /**
     * These three views are optional. When a layout lacks them the fields stay null, so
     * goBackObservable and the left and right streams return empty streams and setGoBack does
     * nothing.
     */
    @Nullable
    @BindView(R.id.go_back)
    public AppCompatTextView goBack;

    @Nullable
    @BindView(com.facebook.R.id.left)
    public View goLeft;

    @Nullable
    @BindView(com.facebook.R.id.right)
    public View goRight;

    private PublishSubject<Integer> peekSubject;
    private PublishSubject<Integer> gotoIndexSubject;
    private PublishSubject<Irrelevant> gotoLastLocationSubject;
    private Observable<Unit> bookmarkClickedObservable;
    private PageNavigationHistory pageNavigationHistory;
    private long startTime;
    /**
     * The highest slider index, taken from the PageMapper count. It is null until setup's
     * Completable has run, and setPager needs it because it shows max+1 as the total.
     */
    private Integer max;
    private PageMapper pageMapper;
    private boolean RTL;

    public NavigationBar2(Context context) {
        super(context);
        init();
    }

    public NavigationBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.navigationbar2, this);
        ButterKnife.bind(this);
        pageNavigationHistory = new PageNavigationHistory();
        gotoPageSeekBar.setOnSeekBarChangeListener(this);
        bookmarkClickedObservable = RxView.clicks(findViewById(R.id.bookmark_button));
        peekSubject = PublishSubject.create();
        gotoIndexSubject = PublishSubject.create();
        gotoLastLocationSubject = PublishSubject.create();
    }

    /**
     * pageMapper and RTL are stored at once, but the slider maximum is set only when the returned
     * Completable is subscribed and the count arrives.
     */
    public Completable setup(PageMapper pageMapper, boolean isRTL) {
        this.pageMapper = pageMapper;
        this.RTL = isRTL;

        startTime = System.currentTimeMillis();

        return setSeekbarMax(pageMapper);
    }

    public void setPager(PageInformation pageInformation) {
        String pageName;
        // Example: start name "iv" and end name "v" give "iv - v"; equal names are shown once.
        if (pageInformation.pageNameStart.equals(pageInformation.pageNameEnd)) {
            pageName = pageInformation.pageNameStart;
        } else {
            pageName = String.format("%s - %s", pageInformation.pageNameStart, pageInformation.pageNameEnd);
        }

        String pageNumber;
        if (pageInformation.pageStart == pageInformation.pageEnd) {
            // pageStart and pageEnd are zero-based, so pages 4 to 5 are shown as "5 - 6".
            pageNumber = String.valueOf(pageInformation.pageStart + 1);
        } else {
            pageNumber = String.format("%d - %d", pageInformation.pageStart + 1, pageInformation.pageEnd + 1);
        }

        // From API 24 (N), fromHtml takes a flags argument; below that the one-argument form is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pager.setText(Html.fromHtml(getContext().getString(R.string.navigation_bar_pager, pageName, pageNumber, String.valueOf(max+1)), Html.FROM_HTML_MODE_LEGACY));
        } else {
            pager.setText(Html.fromHtml(getContext().getString(R.string.navigation_bar_pager, pageName, pageNumber, String.valueOf(max+1))));
        }
    }

    private Completable setSeekbarMax(PageMapper pageMapper) {
        // The count is used directly as the maximum index. A count of 99 gives slider positions 0
        // to 99, and the pager shows 100 as the total.
        return pageMapper.getCount().flatMapCompletable(max -> Completable.fromAction(() -> {
            gotoPageSeekBar.setMax(max);
            this.max = max;
        }));
    }

    /**
     * Nothing runs until subscription. The order matters: the new location is pushed onto the
     * history before setGoBack reads the previous name from it.
     */
    public Completable setLocation(PageInformation pageInformation) {
        return Completable.fromAction(() -> {
            setPageName(pageInformation.startLocation, pageInformation.pageNameStart);
            setProgress(pageInformation.pageStart);
            setPager(pageInformation);
            setGoBack();
        });
    }

    private void setGoBack() {
        // The label appears only once the history has a non-empty previous name, and this code
        // never hides it again.
        if (goBack != null && !TextUtils.isEmpty(pageNavigationHistory.getPreviousName())) {
            goBack.setVisibility(VISIBLE);
            goBack.setText(getContext().getString(R.string.navigation_bar_go_back, pageNavigationHistory.getPreviousName()));
        }
    }

    public Completable setBookmarked(boolean bookmarked) {
        return Completable.fromAction(() -> bookmarkButton.setImageResource(bookmarked ? R.drawable.ic_bookmark_black_24dp : R.drawable.ic_bookmark_border_black_24dp));
    }

    public Observable<Bookmark> goBackObservable() {
        if (goBack != null) {
            // Each click reads the previous location at the time of the click, not at subscription
            // time.
            return (RxView.clicks(goBack).map(unit -> pageNavigationHistory.getPreviousLocation()));
        }
        return Observable.empty();
    }

    public Observable<Integer> getGotoIndexObservable() {
        return gotoIndexSubject;
    }

    public Observable<Bookmark> getGotoLocationObservable() {
        // A released slider index becomes a Bookmark through the PageMapper, so setup must have
        // stored the mapper before any index is emitted. Each call creates a new go-back click
        // stream.
        return Observable.merge(
                gotoIndexSubject.flatMap(index -> pageMapper.getBookmark(index).toObservable()),
                goBackObservable()
        );
    }

    public Observable<Irrelevant> getGotoLastLocationObservable() {
        return gotoLastLocationSubject;
    }

    public Observable<Unit> getBookmarkClickedObservable() {
        return bookmarkClickedObservable;
    }

    public Observable<Integer> getPeekLocationObservable() {
        return peekSubject;
    }

    public Observable<Unit> getPagerClickedObservable() {
        return RxView.clicks(pager);
    }

    public Observable<Unit> getLeftClickedObservable() {
        if (goLeft == null) {
            return Observable.empty();
        }
        return RxView.clicks(goLeft);
    }

    public Observable<Unit> getRightClickedObservable() {
        if (goRight == null) {
            return Observable.empty();
        }
        return RxView.clicks(goRight);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // This fires for user drags. Position changes made through setProgress are excluded
        // because the listener is removed around them.
        peekSubject.onNext(i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the final position at release is sent as a navigation request.
        gotoIndexSubject.onNext(seekBar.getProgress());
    }

    private void setProgress(Integer pageStart) {
        // Detaching the listener keeps the slider from emitting peek events when it follows the
        // reader's own page changes.
        gotoPageSeekBar.setOnSeekBarChangeListener(null);
        gotoPageSeekBar.setProgress(pageStart);
        gotoPageSeekBar.setOnSeekBarChangeListener(this);
    }

    private void setPageName(String startLocation, String pageName) {
        pageNavigationHistory.pushPage(startLocation, pageName);
    }

    /**
     * A single-value type used as the payload of the last-location stream.
     */
    enum Irrelevant {
        INSTANCE
    }
}
