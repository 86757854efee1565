/*
 * Holds the step machine shared by the tour presenters. A SparseArray maps step indices 0 to 5 to
 * State objects, currentState tracks the active step, onNext advances in a fixed order, and
 * onDismiss ends the tour early. init, reload and restore each reset menuReady, ask the subclass
 * to scan its toolbar, and wait for the first pair of menu-ready and reader/navigation-bar values
 * before applying the current step. While the tour runs, the reader view is drawn through a colour
 * filter and the navigation bar is disabled, and restoreUI undoes this.
 */
package com.miratia.app.onboarding;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.adobe.rm.reader.base.BaseReader;
import com.miratia.app.reader.NavigationBar2;
import com.miratia.app.utils.Utils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

public abstract class ReaderOnBoardingPresenter implements View.OnLayoutChangeListener {

    public static final String ONBOARDING_STATE = "ONBOARDING_STATE";

    /**
     * load is called from init and onNext, restore from reload and restore, unload before onNext
     * moves on, and dismiss from onDismiss.
     */
    public interface State {
        void load();

        void restore();

        void unload();

        void dismiss();
    }

    private final AppCompatActivity activity;
    private final Runnable onComplete;
    /**
     * Recreated on each init, reload and restore, so the wait covers a fresh toolbar scan rather
     * than an earlier emission.
     */
    protected Subject<Boolean> menuReady;
    protected AppCompatImageButton bookmarkButton;
    public static final int STATE_WELCOME = 0;
    public static final int STATE_TAKE_NOTES = 1;
    public static final int STATE_BOOKMARK = 2;
    public static final int STATE_VIEW_NOTES = 3;
    public static final int STATE_SEARCH = 4;
    public static final int STATE_DISPLAY_OPTIONS = 5;
    /**
     * Supplied by the caller as a BehaviorSubject, so a reader and navigation bar already emitted
     * are replayed to each new wait.
     */
    protected Subject<Pair<BaseReader, NavigationBar2>> navigationBarReady;
    private SparseArray<State> states = new SparseArray<>();
    /**
     * Defaults to the welcome step. Saved by onSaveInstanceState and read back by restore.
     */
    protected int currentState = STATE_WELCOME;
    protected NavigationBar2 navigationBar;
    private BaseReader reader;

    public ReaderOnBoardingPresenter(Runnable onComplete, AppCompatActivity activity, BehaviorSubject<Pair<BaseReader, NavigationBar2>> readerAndNavigationBar) {
        this.navigationBarReady = readerAndNavigationBar;
        // The caller's callback runs first, then the reader filter and the menus are restored.
        // Without a reader (restore with no saved step) the tour changed nothing to restore.
        this.onComplete = () -> {
            onComplete.run();
            if (reader != null) {
                restoreUI(activity);
            }
        };
        this.activity = activity;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(ONBOARDING_STATE, currentState);
    }

    /**
     * Waits until the toolbar menu and the navigation bar are ready, then restores the current state.
     */
    public Completable reload() {
        menuReady = BehaviorSubject.create();
        analyzeToolbar();
        // combineLatest emits once both subjects hold a value, and firstOrError takes only that
        // first pair, so the step is applied once. The combined value's second element holds the
        // reader and navigation bar.
        return Observable.combineLatest(menuReady, navigationBarReady, Pair::new).firstOrError().flatMapCompletable(integer -> {
            return Completable.fromAction(() -> {
                setReader(integer.second.first);
                setNavigationBar(integer.second.second);
                states.get(currentState).restore();
            });
        });
    }

    protected abstract void analyzeToolbar();

    /**
     * Waits until the toolbar menu and the navigation bar are ready, then loads the current state.
     */
    public Completable init() {
        menuReady = BehaviorSubject.create();
        analyzeToolbar();
        return Observable.combineLatest(menuReady, navigationBarReady, Pair::new).firstOrError().flatMapCompletable(integer -> {
            return Completable.fromAction(() -> {
                setReader(integer.second.first);
                setNavigationBar(integer.second.second);
                // init calls load to show the step, whereas reload and restore only call restore
                // to reapply highlights.
                states.get(currentState).load();
            });
        });
    }

    private void setReader(BaseReader reader) {
        this.reader = reader;
        // Draws the reader through a hardware layer with a SCREEN-mode filter of opaque
        // 0xffcccccc. For example, a black pixel becomes 0xcc grey and white stays white, so the
        // page is lightened behind the tour.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(0xffcccccc, PorterDuff.Mode.SCREEN);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        reader.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    public Completable restore(Bundle savedInstanceState) {
        // Without a saved step no tour was in progress, so the returned Completable only runs the
        // completion callback.
        if (!savedInstanceState.containsKey(ONBOARDING_STATE)) {
            return Completable.fromAction(onComplete::run);
        }
        menuReady = BehaviorSubject.create();
        analyzeToolbar();
        return Observable.combineLatest(menuReady, navigationBarReady, Pair::new)
                .firstOrError()
                .flatMapCompletable(
                        integer -> Completable.fromAction(
                                () -> {
                                    setReader(integer.second.first);
                                    setNavigationBar(integer.second.second);
                                    // The saved step is read only after the views are ready. A
                                    // saved 3, for instance, rings the table-of-contents item once
                                    // the scan has found it.
                                    currentState = savedInstanceState.getInt(ONBOARDING_STATE);
                                    states.get(currentState).restore();
                                }
                        )
                );
    }

    protected void addState(int index, State state) {
        states.put(index, state);
    }

    /**
     * Example: from STATE_BOOKMARK (2), unload removes the bookmark ring, currentState becomes 3,
     * and the view-notes load pops the fragments and shows its popup. From STATE_DISPLAY_OPTIONS
     * the tour completes and currentState stays 5.
     */
    public void onNext() {
        states.get(currentState).unload();
        switch (currentState) {
            case STATE_WELCOME:
                currentState = STATE_TAKE_NOTES;
                break;
            case STATE_TAKE_NOTES:
                currentState = STATE_BOOKMARK;
                break;
            case STATE_BOOKMARK:
                currentState = STATE_VIEW_NOTES;
                break;
            case STATE_VIEW_NOTES:
                currentState = STATE_SEARCH;
                break;
            case STATE_SEARCH:
                currentState = STATE_DISPLAY_OPTIONS;
                break;
            case STATE_DISPLAY_OPTIONS:
                onComplete.run();
                return;
        }
        states.get(currentState).load();
    }

    public void onDismiss() {
        // The step tears itself down first, then the wrapped callback runs the caller's code.
        states.get(currentState).dismiss();
        onComplete.run();
    }


    protected abstract void findMenuOptions(ViewGroup root);

    public void setNavigationBar(NavigationBar2 navigationBar) {
        this.navigationBar = navigationBar;
        // Keeps the navigation bar unusable while the tour runs. The bookmark step rings the
        // bookmark button taken from it.
        Utils.disable(navigationBar);
        bookmarkButton = navigationBar.bookmarkButton;
    }

    protected void restoreUI(AppCompatActivity activity) {
        // A null paint removes the colour filter. This needs reader to be set, which happens once
        // init, reload or restore has applied a step.
        reader.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
}
