/*
 * Tracks page navigation for one reader by calling the native RMSDK reader through the reader's
 * handle and passing events on to registered OnPageChangeListener objects. Each navigation request
 * first runs prepareForNavigation, which marks a navigation as pending and tells the reader and
 * each listener that navigation is about to start; nextPage, prevPage and firstPage do nothing
 * while one is pending. The pending flag is cleared only when the host reports back through
 * pageRendered, pageNavigated, pageNavigatedOrRefreshed or clearPendingNavigation. The page count
 * and a one-step back history come from setPageCount and setPagePosition, which the host calls.
 * close releases the reader and the listeners and has to be the last call.
 */
package com.adobe.rm.reader.base;

import android.view.View;

import com.adobe.reader.utils.Utils;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.adobe.rm.rmsdk.Types;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import timber.log.Timber;

public class ReaderNavigation {

    /**
     * Kept in registration order with no duplicate check; close sets it to null.
     */
    private ArrayList<OnPageChangeListener> mPageChangeListeners = new ArrayList<>();
    /**
     * Weak, so this object does not keep the reader alive, but methods call get() without a null
     * check, so the reader must still be reachable whenever they run.
     */
    private WeakReference<BaseReader> mReader;
    /**
     * Set by prepareForNavigation and reset by the render and navigation callbacks or
     * clearPendingNavigation.
     */
    private boolean mIsNavigationPending = false;
    private Types.PAGE_DIRECTION mPageDirection = Types.PAGE_DIRECTION.PPD_DEFAULT;
    private int mPageCount;
    /**
     * Last position read from the SDK or passed to setPagePosition; -1 before either happens.
     */
    private double mCurrentPagePosition = -1;
    /**
     * Position held before the most recent change made by setPagePosition; -1 means there is
     * nothing to go back to.
     */
    private double lastLocation = -1;

    /**
     * Reads the progression direction once from the SDK; any value other than RTL is treated as
     * LTR, so the PPD_DEFAULT initial value is always replaced.
     */
    public ReaderNavigation(BaseReader reader) {
        mReader = new WeakReference<>(reader);
        if (RMSDK_API.reader_getPageProgressionDirection(mReader.get().getReaderHandle()) == Types.PAGE_DIRECTION.PPD_RTL.getNumVal()) {
            mPageDirection = Types.PAGE_DIRECTION.PPD_RTL;
        } else {
            mPageDirection = Types.PAGE_DIRECTION.PPD_LTR;
        }
    }

    /**
     * Sets the flag first, then notifies the reader, then the listeners in registration order.
     */
    private void prepareForNavigation() {
        mIsNavigationPending = true;
        mReader.get().willNavigate();
        for (OnPageChangeListener pageChangeListener : mPageChangeListeners) {
            pageChangeListener.willNavigate();
        }
    }

    public boolean isRTL() {
        return mPageDirection == Types.PAGE_DIRECTION.PPD_RTL;
    }

    /**
     * Returns false without calling the SDK while a navigation is pending; otherwise returns the
     * SDK result converted by Utils.toBool. prevPage works the same way.
     */
    public boolean nextPage() {
        boolean isFirst = false;
        if (!mIsNavigationPending) {
            prepareForNavigation();
            isFirst = Utils.toBool(RMSDK_API.reader_nextPage(mReader.get().getReaderHandle()));
        }
        return isFirst;
    }

    public boolean prevPage() {
        boolean isLast = false;
        if (!mIsNavigationPending) {
            prepareForNavigation();
            isLast = Utils.toBool(RMSDK_API.reader_prevPage(mReader.get().getReaderHandle()));
        }
        return isLast;
    }

    /**
     * The SDK result is converted and then discarded, so callers cannot tell whether the move
     * happened.
     */
    public void firstPage() {
        if (!mIsNavigationPending) {
            prepareForNavigation();
            Utils.toBool(RMSDK_API.reader_firstPage(mReader.get().getReaderHandle()));
        }
    }

    /**
     * After this, methods that use the reader or the listener list would dereference null, so
     * nothing else may be called.
     */
    public void close() {
        mReader = null;
        mPageChangeListeners.clear();
        mPageChangeListeners = null;
    }

    /**
     * Readium-based readers ask the SDK. Otherwise the position is truncated: 0.9 becomes 0, so
     * true; 1.2 becomes 1, so false. currentPagePosition also refreshes the cached position.
     */
    public boolean isAtBeginning() {
        if(mReader.get().isReadiumBased()) {
            return Utils.toBool(RMSDK_API.reader_isAtBeginning(mReader.get().getReaderHandle()));
        }else{
            int currentPage=(int)currentPagePosition();
            if(currentPage<=0)
                return true;
            else
                return false;
        }
    }

    /**
     * Outside Readium the SDK is asked only near the end. With 100 pages at position 94, 100-1-94
     * = 5 is not below 5, so false without the SDK; at 95 it is 4, so the SDK decides. Before
     * setPageCount the count is 0, the difference is negative and the SDK is always asked.
     */
    public boolean isAtEnd() {
        if(mReader.get().isReadiumBased()) {
            return Utils.toBool(RMSDK_API.reader_isAtEnd(mReader.get().getReaderHandle()));
        }else{
            int currentPage=(int)currentPagePosition();
            if(mPageCount-1-currentPage<5)
                return Utils.toBool(RMSDK_API.reader_isAtEnd(mReader.get().getReaderHandle()));
            else
                return false;
        }
    }

    /**
     * Unlike the page-step methods, this and the two methods below start even while another
     * navigation is pending.
     */
    public void navigateToBookmark(final String bookmark) {
        prepareForNavigation();
        RMSDK_API.reader_navigateToBookmark(mReader.get().getReaderHandle(), bookmark);
    }

    public void navigateToPagePosition(final double pagePosition) {
        prepareForNavigation();
        // Passes the reader's current mState as its numeric value along with the position.
        RMSDK_API.reader_navigateToPagePosition(mReader.get().getReaderHandle(), pagePosition, mReader.get().mState.getNumVal());
    }

    public void navigateToNthScreenFromCurrent(final int screens) {
        Timber.d("navigateToNthScreenFromCurrent:%s", Integer.toString(screens));
        prepareForNavigation();
        RMSDK_API.reader_navigateToNthScreenFromCurrent(mReader.get().getReaderHandle(), screens);
    }

    /**
     * Queries the SDK on every call and overwrites the cache, but leaves lastLocation untouched.
     */
    public double currentPagePosition() {
        mCurrentPagePosition = RMSDK_API.reader_getCurrentPagePosition(mReader.get().getReaderHandle());
        return mCurrentPagePosition;
    }

    public int pageCount() {
        return mPageCount;
    }

    /**
     * Each of the three callbacks clears the pending flag before notifying listeners, so a
     * listener may start a new navigation.
     */
    public void pageRendered(final ReaderNavigation.PageInfo pageInfo) {
        mIsNavigationPending = false;
        for (OnPageChangeListener pageChangeListener : mPageChangeListeners) {
            pageChangeListener.pageRenderer(pageInfo);
        }
    }

    public void pageNavigated(final ReaderNavigation.PageInfo pageInfo) {
        mIsNavigationPending = false;
        for (OnPageChangeListener pageChangeListener : mPageChangeListeners) {
            pageChangeListener.pageNavigated(pageInfo);
        }
    }

    public void pageNavigatedOrRefreshed(final ReaderNavigation.PageInfo pageInfo) {
        mIsNavigationPending = false;
        for (OnPageChangeListener pageChangeListener : mPageChangeListeners) {
            pageChangeListener.pageNavigatedOrRefreshed(pageInfo);
        }
    }

    /**
     * A listener added twice receives each event twice.
     */
    public void registerForPageChange(OnPageChangeListener listener) {
        mPageChangeListeners.add(listener);
    }

    public interface OnPageChangeListener {
        void willNavigate();

        void pageRenderer(ReaderNavigation.PageInfo pageInfo);

        void pageNavigated(ReaderNavigation.PageInfo pageInfo);

        void pageNavigatedOrRefreshed(ReaderNavigation.PageInfo pageInfo);

        void totalPageCountReady(int pageCount);
    }

    /**
     * Example: cached 3.0, setPagePosition(7.0) gives lastLocation 3.0 and cache 7.0; calling
     * again with 7.0 changes nothing, so goBack still targets 3.0.
     */
    public void setPagePosition(double position) {
        if (mCurrentPagePosition != position) {
            lastLocation = mCurrentPagePosition;
            mCurrentPagePosition = position;
        }
    }

    /**
     * Stores the count before notifying, so listeners that call pageCount() see the new value.
     */
    public void setPageCount(int count) {
        mPageCount = count;
        for (OnPageChangeListener pageChangeListener : mPageChangeListeners) {
            pageChangeListener.totalPageCountReady(count);
        }
    }

    public void clearPendingNavigation() {
        mIsNavigationPending = false;
    }

    /**
     * Does nothing while there is no history. lastLocation is not cleared here, so repeated calls
     * aim at the same position until setPagePosition changes it.
     */
    public void goBack(View view) {
        if (lastLocation != -1) {
            navigateToPagePosition(lastLocation);
        }
    }

    public boolean canNavigateBack() {
        return (lastLocation != -1);
    }

    public boolean pendingNavigation() {
        return mIsNavigationPending;
    }

    /**
     * Immutable value passed to listeners with each render or navigation event.
     */
    public static class PageInfo {
        public final boolean mIsFixedLayout;
        public final int mPageNumber;

        public PageInfo(boolean fixedLayout, int pageNumber) {
            mIsFixedLayout = fixedLayout;
            mPageNumber = pageNumber;
        }
    }

}
