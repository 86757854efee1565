/*
 * Supplies one RecyclerView row per StyleProperty. getItemViewType returns the layout resource id
 * for the property's class. onCreateViewHolder inflates that same id and creates the matching
 * holder. onBindViewHolder then passes the property at that position to the holder's setProperty.
 */
package com.miratia.app.style;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavia.miratia.R;
import com.miratia.app.reader.styling.ListStyleProperty;
import com.miratia.app.reader.styling.NumericStyleProperty;
import com.miratia.app.reader.styling.StyleProperty;

import java.util.List;

public class StylingAdapter extends RecyclerView.Adapter<StylePropertyViewHolder> {
    private final List<StyleProperty> styleProperties;

    public StylingAdapter(List<StyleProperty> styleProperties) {
        // The list is stored by reference, not copied.
        this.styleProperties = styleProperties;
    }

    @Override
    public StylePropertyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is itself a layout id, which is why it can go straight to inflate.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.list_property_view:
                return new ListStylePropertyViewHolder(view);
            case R.layout.numeric_property_view:
                return new NumericStylePropertyViewHolder(view);
            default:
                // A property of neither known class gets view type 0, and inflating id 0 fails
                // before this switch is reached.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(StylePropertyViewHolder holder, int position) {
        holder.setProperty(styleProperties.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        StyleProperty styleProperty = styleProperties.get(position);
        // NumericStyleProperty is checked first, so an object that is an instance of both types
        // shows as numeric.
        if (styleProperty instanceof NumericStyleProperty) {
            return R.layout.numeric_property_view;
        }
        if (styleProperty instanceof ListStyleProperty) {
            return R.layout.list_property_view;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return styleProperties.size();
    }
}
