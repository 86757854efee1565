/*
 * Shared base for the onboarding presenters, holding the Android objects the steps need and the
 * current State, and switching states with unload-then-load transitions. Fragment actions arrive
 * through newUser, currentUser, next and dismiss, and each is forwarded to the current state.
 * Setting a null state ends the flow, records it as shown and runs the completion callback. While
 * onboarding runs, the toolbar is disabled and bookshelf items are tinted, and the tint is
 * reapplied on each layout.
 */
package com.miratia.app.onboarding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miratia.app.library.DisableableViewHolder;
import com.miratia.app.models.MetricsRepository;
import com.miratia.app.utils.Utils;

import io.reactivex.Completable;

public abstract class LibraryOnBoardingPresenter {

    protected static final String LIBRARY_ONBOARDING_STATE = "LIBRARY_ONBOARDING_STATE";
    protected final FragmentManager fragmentManager;
    protected final Context context;
    protected final RecyclerView bookshelfRecyclerView;
    protected final ToolbarExtractor toolbarExtractor;
    private final Runnable onComplete;
    /**
     * The tint or its removal is reapplied after each layout pass, because children that are bound
     * or laid out later would otherwise keep their old paint.
     */
    private View.OnLayoutChangeListener disableElementsListener = (v, l, t, r, b, oL, oT, oR, oB) -> disableElements();
    private View.OnLayoutChangeListener enableElementsListener = (v, l, t, r, b, oL, oT, oR, oB) -> enableElements();

    /**
     * Layout id that the phone states add fragments into; set it through setContainer before init.
     */
    protected int container;
    protected State currentState;
    protected ToolbarExtractor.ToolbarElements toolbarElements;

    public LibraryOnBoardingPresenter(Context context, FragmentManager fragmentManager, ToolbarExtractor toolbarExtractor, RecyclerView recyclerView, Runnable onComplete) {

        this.toolbarExtractor = toolbarExtractor;
        this.bookshelfRecyclerView = recyclerView;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.onComplete = onComplete;
    }

    /**
     * Marks the library onboarding as displayed in MetricsRepository, then runs the constructor's
     * callback.
     */
    private void onComplete() {
        new MetricsRepository(context).libraryOnBoardingDisplayed(true);
        onComplete.run();
    }

    public abstract Completable init();

    public abstract Completable restore(Bundle savedInstanceState);

    public void setContainer(int container) {
        this.container = container;
    }

    /**
     * These forwarders need a current state; a state ignores any action it does not override.
     */
    void newUser() {
        currentState.newUser();
    }

    void currentUser() {
        currentState.oldUser();
    }

    void next() {
        currentState.next();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(LIBRARY_ONBOARDING_STATE, currentState.getId());
    }

    /**
     * A null state runs onComplete before the old state unloads; otherwise the old state unloads
     * and the new one loads. For example, setState(null) from ContactSupportState records metrics,
     * runs the callback, then disables the overflow menu.
     */
    protected void setState(State state) {
        if (state == null) {
            onComplete();
        }
        if (currentState != null) {
            currentState.unload();
        }
        currentState = state;
        if (currentState != null) {
            currentState.load();
        }
    }

    /**
     * Skips unload and load and only calls the new state's restore hook, for rebuilding after
     * re-creation.
     */
    protected void restoreState(State state) {
        currentState = state;
        currentState.restore();
    }

    public boolean isPresenting() {
        return currentState != null;
    }

    public void dismiss() {
        currentState.dismiss();
    }

    /**
     * Swaps the enabling layout listener for the disabling one, so the tint survives later
     * layouts, and tints the current children at once.
     */
    void disableComponents(ToolbarExtractor.ToolbarElements toolbarElements) {
        Utils.disable(toolbarElements.toolbar);
        bookshelfRecyclerView.addOnLayoutChangeListener(disableElementsListener);
        bookshelfRecyclerView.removeOnLayoutChangeListener(enableElementsListener);
        disableElements();
    }

    /**
     * The mirror of disableComponents: the enabling listener then stays attached.
     */
    void enableComponents(ToolbarExtractor.ToolbarElements toolbarElements) {
        bookshelfRecyclerView.removeOnLayoutChangeListener(disableElementsListener);
        bookshelfRecyclerView.addOnLayoutChangeListener(enableElementsListener);
        Utils.enable(toolbarElements.toolbar);
        enableElements();
    }

    private void disableElements() {
        // SCREEN with light grey (0xCC per channel) maps each channel c on a 0..1 scale to 0.8 +
        // 0.2c, so 0 becomes 204 and 255 stays 255.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SCREEN);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        // Only attached children are visited, and holders that are not DisableableViewHolder are
        // skipped.
        int count = bookshelfRecyclerView.getChildCount();
        for(int i = 0; i < count; i += 1) {
            RecyclerView.ViewHolder holder = bookshelfRecyclerView.getChildViewHolder(bookshelfRecyclerView.getChildAt(i));
            if (holder instanceof DisableableViewHolder) {
                ((DisableableViewHolder) holder).setPaint(paint);
            }
        }
    }

    private void enableElements() {
        int count = bookshelfRecyclerView.getChildCount();
        for(int i = 0; i < count; i += 1) {
            RecyclerView.ViewHolder holder = bookshelfRecyclerView.getChildViewHolder(bookshelfRecyclerView.getChildAt(i));
            if (holder instanceof DisableableViewHolder) {
                ((DisableableViewHolder) holder).setPaint(null);
            }
        }
    }

    /**
     * One onboarding step. setState calls load on entry and unload on exit, restore runs instead
     * of load after re-creation, and getId gives the value that is saved and mapped back by the
     * subclass restore.
     */
    public static abstract class State {

        final LibraryOnBoardingPresenter presenter;

        public State(LibraryOnBoardingPresenter presenter) {
            this.presenter = presenter;
        }

        abstract void load();
        abstract void unload();

        void newUser() {}

        void oldUser() {}

        void next() {}

        void restore() {}

        public void dismiss() {}

        public abstract int getId();
    }
}
