/*
 * Holds the pager dialog's data-binding state: the typed page text, the selected option (0 for
 * page, 1 for location) and the location total. getExtra builds its hint from the option and the
 * total each time it is read. Changes are signalled by passing numeric ids to
 * notifyPropertyChanged.
 */
package com.miratia.app.reader;

import android.content.Context;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.solvavia.miratia.R;

public class PagerViewModel extends BaseObservable {

    private final Context context;
    private String page;
    private String extra;
    private int selectedOption;
    private Integer total;

    public PagerViewModel(Context context, int selectedOption) {
        this.context = context;
        this.selectedOption = selectedOption;
    }

    public void pagingOption(View view) {

    }

    public void setPage(String page) {
        this.page = page;
        notifyPropertyChanged(2);
    }

    @Bindable
    public String getPage() {
        return page;
    }

    @Bindable
    public String getExtra() {
        // the total is only shown for the location option
        if(selectedOption == 1) {
            // Example: with option 1 and total 100, the total-pages string is formatted with 100.
            return context.getString(R.string.pager_total_pages, total);
        }
        else {
            return "";
        }
    }

    public void setExtra(String extra) {
        this.extra = extra;
        notifyPropertyChanged(1);
    }

    public void setTotal(Integer total) {
        // No change is signalled here, so the extra text shows the new total only when it is next
        // read, for example after setSelectedOption.
        this.total = total;
    }

    public Integer getTotal() {
        return total;
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(int selectedOption) {
        this.selectedOption = selectedOption;
        notifyPropertyChanged(1);
    }
}
