/*
 * Backs the display-options layout: its show methods decide which control groups appear, and its
 * click handlers pass zoom, fit, font-size and tone changes to the reader. Subscriptions go into
 * the CompositeDisposable supplied by the dialog, so they end when the dialog is destroyed. Font
 * size and tone are also written to the PreferenceRepository, and tone changes rebuild the
 * activity under a new theme.
 */
package com.miratia.app.reader;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.fragment.app.FragmentActivity;

import com.adobe.rm.reader.base.BaseReader;
import com.solvavia.miratia.R;
import com.miratia.app.models.PreferenceRepository;

import io.reactivex.disposables.CompositeDisposable;

public class DisplayOptionsViewModel extends BaseObservable {

    private final BaseReader reader;
    private final CompositeDisposable compositeDisposable;
    private final PreferenceRepository preferenceRepository;
    private final FragmentActivity activity;

    public DisplayOptionsViewModel(FragmentActivity activity, BaseReader reader, CompositeDisposable compositeDisposable, PreferenceRepository preferenceRepository) {
        this.reader = reader;
        this.compositeDisposable = compositeDisposable;
        this.preferenceRepository = preferenceRepository;
        this.activity = activity;
    }

    /**
     * Each show method is true only when the reader's display-option collection contains the
     * matching DisplayOptions key; a reader that lists none hides every group.
     */
    public boolean showZoomControls() {
        return reader.getDisplayOptions().contains(DisplayOptions.ZOOM);
    }

    public boolean showFontSizeControls() {
        return reader.getDisplayOptions().contains(DisplayOptions.FONT_SIZE);
    }

    public boolean showFontFamilyControls() {
        return reader.getDisplayOptions().contains(DisplayOptions.FONT_FAMILY);
    }

    public boolean showScrollModeControls() {
        return reader.getDisplayOptions().contains(DisplayOptions.SCROLL_TYPE);
    }

    public boolean showPageLayoutControls() {
        return reader.getDisplayOptions().contains(DisplayOptions.PAGE_LAYOUT);
    }

    public boolean showToneControls() {
        return reader.getDisplayOptions().contains(DisplayOptions.TONE);
    }

    /**
     * Subscribed with no callbacks, so only the reader's side effect matters; the disposable is
     * kept so the call ends with the dialog.
     */
    public void zoomOut(View view) {
        compositeDisposable.add(reader.zoomOut().subscribe());
    }

    public void zoomIn(View view) {
        compositeDisposable.add(reader.zoomIn().subscribe());
    }

    public void singlePage(View view) {
    }

    public void dualPage(View view) {
    }

    public void fitHorizontal(View view) {
    }

    public void fitVertical(View view) {
        compositeDisposable.add(reader.fitVertical().subscribe());
    }

    public void typeFace(View view) {
    }

    public void scrollMode(View view) {
    }

    /**
     * The reader emits the resulting font-size index, which is stored so the same size can be read
     * back from preferences.
     */
    public void decreaseFontSize(View view) {
        compositeDisposable.add(reader.decreaseFontSize().subscribe(integer -> {
            preferenceRepository.setFontSizeIndex(integer);
        }));
    }

    public void increaseFontSize(View view) {
        compositeDisposable.add(reader.increaseFontSize().subscribe(integer -> {
            preferenceRepository.setFontSizeIndex(integer);
        }));
    }

    /**
     * Persists the tone and notifies the binding first, then tells the reader, then sets the theme
     * and calls recreate(), which destroys and rebuilds the activity; the preference is therefore
     * written before the activity goes away.
     */
    public void setLightTone(View view) {
        setTone("light");
        compositeDisposable.add(reader.setTone("light").subscribe());
        // setTheme only affects views inflated afterwards, which is why recreate() follows to
        // rebuild the screen.
        activity.setTheme(R.style.Theme_MiratiaMaterial_Light);
        activity.recreate();
    }

    public void setDarkTone(View view) {
        setTone("dark");
        compositeDisposable.add(reader.setTone("dark").subscribe());
        activity.setTheme(R.style.Theme_MiratiaMaterial_Dark);
        activity.recreate();
    }

    public void setSepiaTone(View view) {
        setTone("sepia");
        compositeDisposable.add(reader.setTone("sepia").subscribe());
        activity.setTheme(R.style.Theme_MiratiaMaterial_Sepia);
        activity.recreate();
    }

    /**
     * Read by the layout through data binding; setTone's notifyPropertyChanged makes the binding
     * call it again.
     */
    @Bindable
    public String getTone() {
        return preferenceRepository.getTone();
    }

    /**
     * The repository is written before notifying, so the re-read in getTone sees the new value.
     */
    public void setTone(String tone) {
        preferenceRepository.setTone(tone);
        // data-binding id of the tone property
        notifyPropertyChanged(3);
    }
}
