/*
 * Popup menu shown over selected text or over an existing annotation, offering note, copy, web
 * search, read-aloud, citation and highlight-color actions. Either constructor stores its target
 * and then calls init, which inflates the layout, binds the views and fills a four-column color
 * grid whose picks go into a BehaviorSubject. The menu has no action logic of its own: callers
 * subscribe to the click observables and the color subject and act on them. show(View) reads
 * textRange, so it fits only menus built from a TextRange; show(View, Point) works for either
 * constructor.
 */
package com.miratia.app.reader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvavia.miratia.R;
import com.jakewharton.rxbinding3.view.RxView;
import com.miratia.app.models.Annotation;
import com.miratia.app.models.TextRange;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;

public class ReaderContextMenu extends PopupWindow {

    @BindView(R.id.create_note_action)
    View createNoteAction;
    @BindView(R.id.edit_note_action)
    View editNoteAction;
    @BindView(R.id.copy_text_action)
    View copyTextAction;
    @BindView(R.id.search_web_action)
    View searchWebAction;
    @BindView(R.id.read_aloud_action)
    View readAloudAction;

    @BindView(R.id.create_citation_action)
    View createCitationAction;

    @BindView(R.id.highlight_colors)
    RecyclerView highlightColors;

    /**
     * Passed to the color adapter, which pushes picks into it; as a BehaviorSubject it replays the
     * latest pick to each new subscriber.
     */
    private BehaviorSubject<Pair<Integer, String>> highlightColorSubject;

    private TextRange textRange;
    private Annotation annotation;

    private Context context;

    /**
     * Builds a new insertion-ordered map from highlight view id to hex color string on each call;
     * LinkedHashMap keeps the grid in put order, so yellow comes first and green last.
     */
    public static Map<Integer, String> getColors() {
        Map<Integer, String> colors = new LinkedHashMap<>();
        colors.put(R.id.yellow_highlight, "#ffde00");
        colors.put(R.id.orange_highlight, "#ff8000");
        colors.put(R.id.red_highlight, "#ff0000");
        colors.put(R.id.pink_highlight, "#ea3896");
        colors.put(R.id.purple_highlight, "#6e2cd0");
        colors.put(R.id.blue_highlight, "#0000ff");
        colors.put(R.id.green_highlight, "#00ff00");
        return colors;
    }

    /**
     * Scales only the alpha channel and keeps RGB, e.g. alpha 255 with factor 0.5 gives
     * round(127.5) = 128; a factor between 0 and 1 keeps alpha in range.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public ReaderContextMenu(Context context, TextRange textRange) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.textRange = textRange;
        init(context);
    }

    /**
     * When the annotation already has a note, the edit action is shown and the create action
     * hidden; both feed getCreateNoteObservable.
     */
    public ReaderContextMenu(Context context, Annotation annotation) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.annotation = annotation;
        init(context);
        if (!TextUtils.isEmpty(annotation.getNote())) {
            editNoteAction.setVisibility(View.VISIBLE);
            createNoteAction.setVisibility(View.GONE);
        }
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with no parent because the popup window hosts the view, so the root element's
        // layout params are not applied.
        View contentView = LayoutInflater.from(context).inflate(R.layout.reader_context_menu, null, false);
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // keep the system bars hidden while the menu is shown

        // Must run before the annotated fields are used below, such as highlightColors.
        ButterKnife.bind(this, contentView);
        setElevation(context.getResources().getDimension(R.dimen.elevation_toolbar));
        setBackgroundDrawable(context.getDrawable(R.drawable.bg_popup));
        setContentView(contentView);
        // Not focusable, so the page beneath keeps focus while the menu is open.
        setFocusable(false);

        highlightColorSubject = BehaviorSubject.create();
        highlightColors.setLayoutManager(new GridLayoutManager(context, 4));
        // init runs after the constructor sets annotation, so this sees the right value: the
        // existing color and true for an annotation, or an empty string and false for a text
        // range.
        highlightColors.setAdapter(new HighlightColorPickerAdapter(getColors(), highlightColorSubject,
                annotation != null ? annotation.getColour() : "",
                annotation != null
        ));
    }

    /**
     * Create and edit clicks share one stream, each emitting Unit.
     */
    public Observable<Unit> getCreateNoteObservable() {
        return Observable.merge(RxView.clicks(createNoteAction),
                RxView.clicks(editNoteAction));
    }

    public Observable<Unit> getCopyTextObservable() {
        return RxView.clicks(copyTextAction);
    }

    public Observable<Unit> getSearchWebObservable() {
        return RxView.clicks(searchWebAction);
    }

    public Observable<Unit> getReadAloudObservable() {
        return RxView.clicks(readAloudAction);
    }

    public Observable<Unit> getCitationObservable() {
        return RxView.clicks(createCitationAction);
    }

    /**
     * Returns the subject itself, so a new subscriber at once gets the most recent pick, if one
     * exists.
     */
    public Observable<Pair<Integer, String>> getHighlightColorSelected() {
        return highlightColorSubject;
    }

    /**
     * Places the menu's top-left corner at the given point relative to the root view's window.
     */
    public void show(View rootView, Point point) {
        showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, point.x, point.y);
    }

    public void show(View rootView) {
        View contentView = getContentView();
        // Measured with no constraints so width and height are known before the popup is placed.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        float menuHeight = getContentView().getMeasuredHeight();
        float menuWidth = getContentView().getMeasuredWidth();
        int margin = (int) context.getResources().getDimension(R.dimen.reader_context_menu_margin);
        // Bounds start inverted (top at full height, left at full width, bottom and right at 0),
        // so every box inside the view narrows them.
        float top = rootView.getHeight();
        float bottom = 0;
        float left = rootView.getWidth();
        float right = 0;
        float offsetX;
        float offsetY;
        if (textRange.transformedBoxes != null) {
            // transformedBoxes is read as flat groups of four floats: left, top, right, bottom;
            // the length must be a multiple of 4. The loop takes the union of all boxes.
            for (int i = 0; i < textRange.transformedBoxes.length; i += 4) {
                if (textRange.transformedBoxes[i + 1] < top) {
                    top = textRange.transformedBoxes[i + 1];
                }
                if (textRange.transformedBoxes[i + 3] > bottom) {
                    bottom = textRange.transformedBoxes[i + 3];
                }
                if (textRange.transformedBoxes[i] < left) {
                    left = textRange.transformedBoxes[i];
                }
                if (textRange.transformedBoxes[i + 2] > right) {
                    right = textRange.transformedBoxes[i + 2];
                }
            }

            // Tried in order: above, below, inside a tall selection, then beside it. E.g. top 300,
            // menuHeight 120, margin 16: 284 > 120, so offsetY = 300 - 120 - 16 = 164.
            if (top - margin > menuHeight) {
                offsetY = top - menuHeight - margin;
                offsetX = getXoffsetCenter(rootView, left, right, menuWidth, margin);

            } else if (bottom + menuHeight + margin < rootView.getHeight()) {
                offsetY = bottom + margin;
                offsetX = getXoffsetCenter(rootView, left, right, menuWidth, margin);

            } else if (bottom - top > margin * 2 + menuHeight) {
                offsetY = top + margin;
                offsetX = getXoffsetCenter(rootView, left, right, menuWidth, margin);

            } else {
                offsetY = top + margin;
                offsetX = getXoffsetSides(rootView, left, right, menuWidth, margin);
            }
            showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, (int) offsetX, (int) offsetY);

        } else {
            // With no boxes there is nothing to anchor to, so the menu is centred in the root
            // view.
            showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Centres the menu on the selection's middle and clamps it to the edges. E.g. left 100, right
     * 300, width 160 gives 200 - 80 = 120. With left 0 and right 40, the result -60 is replaced by
     * margin.
     */
    private float getXoffsetCenter(View rootView, float left, float right, float menuWidth, int margin) {
        float offsetX = (left + right) / 2 - menuWidth / 2;
        if (offsetX < 0) {
            // reset to start
            offsetX = margin;

        } else if ((left + right) / 2 + menuWidth / 2 > rootView.getWidth()) {
            // reset to end
            offsetX = rootView.getWidth() - margin - menuWidth;
        }
        return offsetX;
    }

    /**
     * Prefers the left side, then the right. E.g. left 400, menuWidth 160, margin 16: 400 > 176
     * gives 224. If neither side fits, the menu's left edge falls at the selection's centre.
     */
    private float getXoffsetSides(View rootView, float left, float right, float menuWidth, int margin) {
        float offsetX = (left + right) / 2;
        if (left > menuWidth + margin) {
            offsetX = left - menuWidth - margin;

        } else if (rootView.getWidth() - right - margin > menuWidth) {
            offsetX = right + margin;
        }
        return offsetX;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setCitationsEnabled(boolean enabled) {
        // GONE rather than INVISIBLE, so the hidden action takes no space in the menu.
        createCitationAction.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
