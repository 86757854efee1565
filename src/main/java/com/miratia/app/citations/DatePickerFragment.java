/*
 * Shows a platform date picker that starts at a given date. When the user confirms, it reports the
 * picked date, together with a view id chosen by the caller, to the parent fragment. The parent
 * must implement DatePickerFragmentListener and show this fragment as its child, or the cast in
 * onDateSet fails.
 */
package com.miratia.app.citations;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
  private static final String YEAR = "year";
  private static final String DAY_OF_MONTH = "day";
  private static final String MONTH = "month";
  private static final String VIEW = "view";

  /**
   * Example: month 3 is stored as 2, which the dialog shows as the third month.
   */
  public static DatePickerFragment newInstance(int viewId, int year, int month, int day) {
    Bundle args = new Bundle();
    args.putInt(YEAR, year);
    args.putInt(MONTH, month - 1); // zero based months
    args.putInt(DAY_OF_MONTH, day);
    args.putInt(VIEW, viewId);

    DatePickerFragment fragment = new DatePickerFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public interface DatePickerFragmentListener {
    /**
     * month arrives zero-based, straight from the DatePicker, not in the one-based form that
     * newInstance takes.
     */
    void onDatePicked(int viewId, int year, int month, int day);
  }

  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    int year = getArguments().getInt(YEAR);
    int month = getArguments().getInt(MONTH);
    int day = getArguments().getInt(DAY_OF_MONTH);

    return new DatePickerDialog(getActivity(), this, year, month, day);
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    // The view id passed to newInstance tells the parent which of its fields the date belongs to.
    int viewId = getArguments().getInt(VIEW);
    DatePickerFragmentListener listener = (DatePickerFragmentListener) getParentFragment();
    listener.onDatePicked(viewId, year, month, day);
  }
}
