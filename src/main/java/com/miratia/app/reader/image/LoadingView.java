/*
 * Overlay that shows a loading message and either an indeterminate or a determinate progress bar.
 * It fades in or out as each LoadingInfo asks.
 */
package com.miratia.app.reader.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.data.R;
import com.miratia.app.reader.LoadingInfo;

/**
 * Loading overlay of the image reader, showing a message and progress
 */
public class LoadingView extends FrameLayout {

    @BindView(R.id.loading_message)
    AppCompatTextView loadingMessageTextView;

    @BindView(R.id.progress_bar_indeterminate)
    ProgressBar progressBarIndeterminate;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates the layout into this FrameLayout, then binds the fields. Binding must come
        // after inflation, because the bound views come from that layout.
        inflate(context, R.layout.loading_layout, this);
        ButterKnife.bind(this);
    }

    public void setMessage(String message) {
        loadingMessageTextView.setText(message);
    }

    public void setMessage(int resId) {
        loadingMessageTextView.setText(resId);
    }

    public void fadeOut() {
        clearAnimation();
        // Visibility becomes GONE only when the 200 ms fade ends, so the view stays visible while
        // it fades.
        animate().alpha(0).setDuration(200).withEndAction(() -> setVisibility(GONE)).start();
    }

    public void fadeIn() {
        clearAnimation();
        animate().alpha(1).setDuration(200).start();
        // Made VISIBLE straight away, so the alpha animation toward 1 can be seen.
        setVisibility(VISIBLE);
    }

    public void setLoadingInfo(LoadingInfo loadingInfo) {
        if (loadingInfo.display) {
            setMessage(loadingInfo.message);
            // Exactly one bar is shown: the indeterminate one when indeterminate is true,
            // otherwise the determinate one. Progress is set in both cases.
            progressBarIndeterminate.setVisibility(loadingInfo.indeterminate ? VISIBLE : GONE);
            progressBar.setVisibility(loadingInfo.indeterminate ? GONE : VISIBLE);
            progressBar.setProgress(loadingInfo.progress);
            fadeIn();
        } else {
            fadeOut();
        }
    }
}
