/*
 * Offers four export formats in a single-choice dialog, passes the chosen one to the parent
 * fragment through ExportPickerFragmentListener, and closes itself right after.
 * CitationListDialogFragment shows it as a child, which makes getParentFragment return that
 * fragment.
 */
package com.miratia.app.citations;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solvavia.miratia.R;

public class ExportPickerFragment extends DialogFragment {

  public interface ExportPickerFragmentListener {
    void copyCitation();

    void copyReference();

    void copyExcerpt();

    void copyAll();
  }

  /**
   * These values are positions in pickerItems below, so the labels there must keep the same order:
   * 0 reference, 1 citation, 2 excerpt, 3 all.
   */
  private static final int REFERENCES = 0;
  private static final int CITATION = 1;
  private static final int EXCERPT = 2;
  private static final int ALL = 3;

  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

    String[] pickerItems = {
      getString(R.string.references_label_copy_reference),
      getString(R.string.references_label_copy_citation),
      getString(R.string.references_label_copy_excerpt),
      getString(R.string.references_label_copy_all)
    };

    // The checked index of -1 means no item starts selected, so the first tap on any item triggers
    // its export.
    return new AlertDialog.Builder(getContext())
        .setTitle(R.string.references_title_export)
        .setSingleChoiceItems(
            pickerItems,
            -1,
            (DialogInterface dialog, int which) -> {
              ExportPickerFragmentListener listener =
                  (ExportPickerFragmentListener) getParentFragment();
              switch (which) {
                case REFERENCES:
                  listener.copyReference();
                  break;
                case CITATION:
                  listener.copyCitation();
                  break;
                case EXCERPT:
                  listener.copyExcerpt();
                  break;
                case ALL:
                  listener.copyAll();
                  break;
              }
              // Dismissed after any choice; Cancel closes the dialog without calling the listener.
              dismiss();
            })
        .setNegativeButton(R.string.generic_cancel, null)
        .create();
  }
}
