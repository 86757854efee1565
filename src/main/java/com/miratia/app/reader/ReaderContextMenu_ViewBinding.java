/*
 * Sets ReaderContextMenu's annotated view fields from views found by id in the inflated menu
 * layout, and clears them on unbind. The constructor fails at once if an id is missing, naming the
 * field in the error. unbind may run only once per binding.
 */
package com.miratia.app.reader;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvavia.miratia.R;

public class ReaderContextMenu_ViewBinding implements Unbinder {
  private ReaderContextMenu target;

  public ReaderContextMenu_ViewBinding(ReaderContextMenu target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent, so a layout lacking any action fails here
    // rather than later.
    target.createNoteAction = Utils.findRequiredView(source, R.id.create_note_action, "field 'createNoteAction'");
    target.editNoteAction = Utils.findRequiredView(source, R.id.edit_note_action, "field 'editNoteAction'");
    target.copyTextAction = Utils.findRequiredView(source, R.id.copy_text_action, "field 'copyTextAction'");
    target.searchWebAction = Utils.findRequiredView(source, R.id.search_web_action, "field 'searchWebAction'");
    target.readAloudAction = Utils.findRequiredView(source, R.id.read_aloud_action, "field 'readAloudAction'");
    target.createCitationAction = Utils.findRequiredView(source, R.id.create_citation_action,
        "field 'createCitationAction'");
    // Also checks the found view's type, since highlightColors is used as a RecyclerView.
    target.highlightColors = Utils.findRequiredViewAsType(source, R.id.highlight_colors, "field 'highlightColors'",
        RecyclerView.class);
  }

  @Override
  public void unbind() {
    ReaderContextMenu target = this.target;
    // target is nulled below, so a second unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the menu's references to its views.
    target.createNoteAction = null;
    target.editNoteAction = null;
    target.copyTextAction = null;
    target.searchWebAction = null;
    target.readAloudAction = null;
    target.createCitationAction = null;
    target.highlightColors = null;
  }
}
