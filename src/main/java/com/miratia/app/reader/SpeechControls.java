/*
 * Compound view for read-aloud: it inflates its own layout, exposes the stop button as a click
 * stream, and opens the system text-to-speech settings from a config button. Every constructor
 * ends in init, so the children exist however the view is created.
 */
package com.miratia.app.reader;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvavia.miratia.R;
import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.Observable;

import kotlin.Unit;

public class SpeechControls extends FrameLayout {

    @BindView(R.id.stopButton)
    AppCompatImageButton stopButton;

    public SpeechControls(Context context) {
        super(context);
        init();
    }

    public SpeechControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeechControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout as children; binding must follow so
        // stopButton is found.
        inflate(getContext(), R.layout.speech_controls, this);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.configButton)
    public void onClickConfig(View v) {
        Intent intent = new Intent();
        intent.setAction("com.android.settings.TTS_SETTINGS");
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when the context is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public Observable<Unit> getStopObservable() {
        return RxView.clicks(stopButton);
    }
}
