/*
 * Draws one search match highlight in green. setSearchItem builds a TextRange from the item's
 * bookmarks, has the PageRenderer render it, then invalidates on the main thread so onDraw can
 * fill its boxes through the matrix. An item with no start bookmark, such as SearchItemNull,
 * clears the highlight instead.
 */
package com.miratia.app.reader.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.example.data.R;
import com.miratia.app.models.SearchItem;
import com.miratia.app.models.TextRange;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to draw the highlight of the current search match.
 *
 */
public class SearchHelper extends View {
    private TextRange textRange;
    private Matrix matrix;
    private Paint paint = new Paint();
    private TiledPage.UserInteractionListener listener;
    private PageRenderer pageRenderer;
    private int opacity;

    public SearchHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadStyles(context,attrs);
    }

    private void loadStyles(Context context, AttributeSet attrs) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AnnotationsStyle, 0, 0);
        try {
            // Reads the same opacity attribute as AnnotationsHelper, with 70 as the fallback.
            opacity = a.getInteger(R.styleable.AnnotationsStyle_annotationOpacity,70);
        } finally {
            a.recycle();
        }
    }

    public void setPageRenderer(PageRenderer renderer) {
        this.pageRenderer = renderer;
    }

    public Completable setSearchItem(SearchItem searchItem) {
        // A null start bookmark clears the highlight without calling the PageRenderer.
        if (searchItem.getStartBookmark() == null) {
            clear();
            return Completable.complete();
        } else {
            return Single.fromCallable(() -> {
                // textRange is replaced when the Completable is subscribed, before rendering
                // finishes; onDraw skips a range whose boxes are still null.
                textRange = new TextRange(searchItem.getStartBookmark(), searchItem.getEndBookmark(), "#00ff00");
                List<TextRange> textRanges = new ArrayList<>();
                textRanges.add(textRange);
                return textRanges;
            }).flatMapCompletable(ranges -> pageRenderer.renderRanges(ranges))
                    .observeOn(AndroidSchedulers.mainThread())
                    .andThen(Completable.fromAction(this::invalidate));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (textRange != null) {
            canvas.setMatrix(matrix);
            if (!TextUtils.isEmpty(textRange.color)) {
                // textRange is only ever built with "#00ff00" here, so parsing gets a valid
                // colour.
                paint.setColor(Color.parseColor(textRange.color));
            }
            // Set after setColor, because setColor replaces the alpha.
            paint.setAlpha(opacity);
            if (textRange.boxes != null) {
                // Four floats per box: left, top, right, bottom.
                for (int i = 0; i < textRange.boxes.length; i = i + 4) {
                    canvas.drawRect(textRange.boxes[i], textRange.boxes[i + 1], textRange.boxes[i + 2], textRange.boxes[i + 3], paint);
                }
            }
        }
    }

    public void clear() {
        textRange = null;
        invalidate();
    }

    public void setListener(TiledPage.UserInteractionListener listener) {
        this.listener = listener;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }
}
