/*
 * Shows a numeric style setting in a RecyclerView row as a title with increase and decrease
 * buttons. setProperty stores the property cast to NumericStyleProperty, and each button click
 * calls increase or decrease on it.
 */
package com.miratia.app.style;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.R;

import com.miratia.app.reader.styling.NumericStyleProperty;
import com.miratia.app.reader.styling.StyleProperty;

public class NumericStylePropertyViewHolder extends StylePropertyViewHolder{
    @BindView(R.id.title)
    AppCompatTextView title;

    private NumericStyleProperty property;

    public NumericStylePropertyViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setProperty(StyleProperty property) {
        // Must be set before either button is clicked, because both click handlers dereference
        // this field.
        this.property = ((NumericStyleProperty) property);
        this.title.setText(getTitle(property.getTitle()));
    }
    /**
     * The binding class wires this handler to the button through a debouncing click listener.
     */
    @OnClick(com.solvavia.miratia.R.id.increase_button)
    public void onIncreaseClick(View view) {
        this.property.increase();
    }
    @OnClick(com.solvavia.miratia.R.id.decrease_button)
    public void onDecreaseClick(View view) {
        this.property.decrease();
    }

}
