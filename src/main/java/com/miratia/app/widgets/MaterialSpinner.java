package com.miratia.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.widget.PopupMenu;

import androidx.appcompat.widget.AppCompatTextView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * A drop-down chooser drawn in the spinner style: it shows the selected option's label, lists the
 * options in a popup when clicked, and emits each option chosen there.
 */
public class MaterialSpinner extends AppCompatTextView {

    private final PublishSubject<Option> optionSubject = PublishSubject.create();
    private Option[] options = new Option[0];

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.spinnerStyle);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    /**
     * Shows the label of options[selectedIndex]; setting the options emits nothing.
     */
    public void setOptions(Option[] options, int selectedIndex) {
        this.options = options;
        setText(options[selectedIndex].label);
    }

    public Observable<Option> getOptionObservable() {
        return optionSubject;
    }

    /**
     * A click listener set on this view (the data bindings set one) runs first; the popup opens
     * after it.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        Option[] shown = options;
        PopupMenu popupMenu = new PopupMenu(getContext(), this);
        for (int i = 0; i < shown.length; i++)
            popupMenu.getMenu().add(Menu.NONE, i, i, shown[i].label);
        popupMenu.setOnMenuItemClickListener(item -> {
            Option option = shown[item.getItemId()];
            setText(option.label);
            optionSubject.onNext(option);
            return true;
        });
        popupMenu.show();
        return true;
    }
}
