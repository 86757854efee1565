/*
 * Shows a list-type style setting in a RecyclerView row as a title and a spinner of its options.
 * setProperty casts the given property to ListStyleProperty and fills the spinner through an inner
 * ArrayAdapter over the property's options. It then selects the current option and only after that
 * attaches a listener that reports each selection back through chooseOption. In the open
 * drop-down, rows can carry their own text and background colours. The closed spinner shows only
 * the option name in sans-serif.
 */
package com.miratia.app.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvavia.miratia.R;
import com.miratia.app.reader.styling.ListStyleProperty;
import com.miratia.app.reader.styling.StyleProperty;

import java.util.List;

public class ListStylePropertyViewHolder extends StylePropertyViewHolder {
    @BindView(R.id.title)
    AppCompatTextView title;
    @BindView((R.id.optionSpinner))
    AppCompatSpinner spinner;

    /**
     * Taken from the row view once and reused for every adapter built when the holder is rebound.
     */
    private final Context context;
    private ListStyleProperty property;

    public ListStylePropertyViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setProperty(StyleProperty property) {
        this.property = ((ListStyleProperty) property);
        // getTitle throws for any title it does not know, so only properties with a recognised
        // title can be bound here.
        title.setText(getTitle(property.getTitle()));
        // Cleared here and reattached last, so no listener is installed while the adapter is
        // swapped and the current option is selected.
        spinner.setOnItemSelectedListener(null);
        ListOptionSpinnerAdapter listOptionSpinnerAdapter = new ListOptionSpinnerAdapter(context, 0, this.property.getOptions());
        spinner.setAdapter(listOptionSpinnerAdapter);
        ListStyleProperty.ListOption currentOption = this.property.getCurrentOption();
        // The position comes from getOptions(), the same list the adapter displays, so spinner and
        // list positions refer to the same option.
        spinner.setSelection(this.property.getOptions().indexOf(currentOption));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the same options list that backs the adapter. The property
                // field is read when the event arrives, so the choice goes to whichever property
                // is bound at that moment.
                ListStylePropertyViewHolder.this.property.chooseOption(ListStylePropertyViewHolder.this.property.getOptions().get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }



    /**
     * Adapter over a property's options that uses one layout for the open drop-down and another
     * for the closed spinner.
     */
    private class ListOptionSpinnerAdapter extends ArrayAdapter<ListStyleProperty.ListOption> {
        private List<ListStyleProperty.ListOption> objects;
        private final LayoutInflater inflater;

        public ListOptionSpinnerAdapter(@NonNull Context context, int resource, @NonNull List<ListStyleProperty.ListOption> objects) {
            // Resource id 0 is passed because getView and getDropDownView are both overridden and
            // inflate their own layouts.
            super(context, resource, objects);
            this.objects = objects;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.list_option_dropdown, parent, false);
            ListStyleProperty.ListOption listOption = objects.get(position);
            TextView text = (TextView) view.findViewById(R.id.option);
            text.setText(listOption.name);
            // color and background are strings given to Color.parseColor, e.g. "#FF0000", which
            // throws IllegalArgumentException for text it cannot parse. A null value leaves the
            // layout's default colour.
            if (listOption.color != null) {
                text.setTextColor(Color.parseColor(listOption.color));
            }
            if (listOption.background != null) {
                view.setBackgroundColor(Color.parseColor(listOption.background));
            }
            return view;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.list_option_view, parent, false);
            ListStyleProperty.ListOption listOption = objects.get(position);
            TextView text = (TextView) view.findViewById(R.id.option);
            text.setText(listOption.name);
            // The closed view ignores the option's colours and always uses sans-serif.
            text.setTypeface(Typeface.SANS_SERIF);
            return view;
        }
    }
}
