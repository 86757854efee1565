/*
 * Shows a book's table of contents as an indented, expandable list and returns the chosen entry's
 * bookmark to the caller. onCreate builds a flat list of presenters from the top-level nodes
 * passed in the intent, or restores the saved list, and hands it to NavigationTreeAdapter. The
 * adapter reports row taps back through optionSelected. openBookmark then resolves the tapped
 * node's bookmark string on the SDK scheduler. On the main thread it sets it as the activity
 * result and finishes.
 */
package com.miratia.app.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adobe.rm.navigation.NavigationItemNode;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.solvavia.miratia.R;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import timber.log.Timber;

public class NavigationActivity extends AppCompatActivity
    implements NavigationTreeAdapter.NavigationTreeAdapterListener {

  /**
   * Extra keys: BOOK_TITLE and READER_HANDLER are read from the launching intent. CONTENTS names
   * both the intent's node array and the saved presenter list. BOOKMARK names the string put in
   * the result intent.
   */
  public static final String     BOOK_TITLE                       = "book title";
  public static final String     CONTENTS                         = "contents";
  public static final String     READER_HANDLER                   = "READER_HANDLER";
  public static final String     BOOKMARK                         = "bookmark";
  @BindView(R.id.recyclerView)
  RecyclerView                   recyclerView;
  NavigationTreeAdapter          navigationTreeAdapter;
  private ArrayList<NavigationNodePresenter> presenters;
  /**
   * Taken from the intent (0 when the extra is absent) and carried through saved state.
   */
  private long                               readerHandler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A fresh start builds presenters from the intent. After recreation the saved list is reused,
    // so rows the adapter inserted or removed while expanding stay as the user left them.
    if (savedInstanceState == null) {
      presenters = buildPresenters();
      readerHandler = getIntent().getLongExtra(READER_HANDLER, 0);
    } else {
      readerHandler = savedInstanceState.getLong(READER_HANDLER);
      presenters = savedInstanceState.getParcelableArrayList(CONTENTS);
    }

    // The title is read from the intent on every creation rather than from saved state.
    String bookTitle = getIntent().getStringExtra(BOOK_TITLE);
    setContentView(R.layout.navigation_activity);
    ButterKnife.bind(this);

    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_circle_left_yellow);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(bookTitle);

    // The adapter receives this same list instance and inserts into or removes from it on expand
    // and collapse, so onSaveInstanceState stores the rows currently shown.
    navigationTreeAdapter = new NavigationTreeAdapter(
        presenters,
        this);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(navigationTreeAdapter);
    // Indent and bottom spacing come from dimension resources; the decorator multiplies the indent
    // by each row's level.
    recyclerView.addItemDecoration(new NavigationItemDecorator(getResources().getDimension(R.dimen.navigation_indent), getResources().getDimension(R.dimen.page_annotations_intrapadding)));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The Up button returns to the parent activity instead of just finishing.
        NavUtils.navigateUpFromSameTask(this);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Each top-level node becomes a level-0 presenter, which starts expanded, followed by its
   * visible descendants. For example, root A with children B and C, where B has child D, gives A,
   * B, C. D is left out because level-1 presenters start collapsed.
   */
  private ArrayList<NavigationNodePresenter> buildPresenters() {
    // The CONTENTS extra must be present; the loop below iterates the array directly.
    Parcelable[] items = getIntent().getParcelableArrayExtra(CONTENTS);
    ArrayList<NavigationNodePresenter> visibleNodes = new ArrayList<>();

    for (Parcelable parcelable : items) {
      NavigationItemNode navigationItemNode = (NavigationItemNode) parcelable;
      NavigationNodePresenter presenter = new NavigationNodePresenter(
          navigationItemNode, 0);
      visibleNodes.add(presenter);
      visibleNodes.addAll(presenter.getVisibleChildren());
    }
    return visibleNodes;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelableArrayList(CONTENTS, presenters);
    outState.putLong(READER_HANDLER, readerHandler);
  }

  @Override
  public void optionSelected(View view,
      NavigationNodePresenter presenter) {
    // Every tapped row goes to openBookmark, including top-level ones; the navigable flag is not
    // checked here.
    openBookmark(presenter.navigationItemNode);
  }

  private void openBookmark(NavigationItemNode navigationItemNode) {
    // The SDK calls run on the SDK scheduler: the table-of-contents item's location is fetched,
    // then its bookmark is written into param. An empty or null result is filtered out, so nothing
    // is emitted and the activity stays open.
    Maybe.fromCallable(() -> {
      RMSDKWrapperCallbackParam param = new RMSDKWrapperCallbackParam();
      RMSDK_API.location_getBookmark(RMSDK_API.tocItem_getLocation(navigationItemNode.getHandler()), param);
      return param.getStringVal();
    })
        .filter(s -> !TextUtils.isEmpty(s))
        .subscribeOn(AdobeSchedulers.scheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
        s -> {
          // Runs on the main thread, so setting the result and finishing are done from the UI
          // thread.
          Timber.d("Going to bookmark");
          Intent resultIntent = new Intent();
          resultIntent.putExtra(BOOKMARK, s);
          setResult(RESULT_OK, resultIntent);
          finish();
        });
  }


}
