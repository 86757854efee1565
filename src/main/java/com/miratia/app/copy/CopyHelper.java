/*
 * Copies the selected reader text to the system clipboard as plain text, labelled with a string
 * resource. It then sends a CopyEvent with the book id and the starting page through the app
 * tracker. The id given to the constructor controls both steps: copy does nothing when that id is
 * zero or negative.
 */
package com.miratia.app.copy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;
import com.miratia.app.analytics.CopyEvent;

/**
 * App specific implementation of CopyHelper
 */
public class CopyHelper implements com.adobe.rm.utils.CopyHelper {
  int bookCloudId;

  public CopyHelper(int bookid) {
    bookCloudId = bookid;
  }

  @Override
  public void copy(Context context, int pageStart, String selectionText) {
    if(bookCloudId <= 0) return;

    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText(context.getString(R.string.copy_title_miratia), selectionText);
    clipboard.setPrimaryClip(clip);

    ReaderApp app = ReaderApp.get(context);
    // The page number serves as both the logical page and the page name, and the actioned and
    // allowed counts are fixed values.
    app.getTracker().send(new CopyEvent()
        .setBookid(bookCloudId)
        .setLogicalPage(pageStart)
        .setPageName(String.valueOf(pageStart))
        .setPagesActioned(1)
        .setPagesAllowed(2));
  }
}
