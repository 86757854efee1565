/*
 * Shows the reader's table of contents inside a fragment. It loads the nodes from the host
 * NewReaderActivity and keeps only the top-level entries that have children. These are flattened
 * into presenters for NavigationTreeAdapter. Taps on navigable rows are forwarded to the parent
 * fragment, or else the activity, as a NavigableActivity. The subscription for the load is held in
 * a CompositeDisposable created in onCreate and disposed in onDestroy.
 */
package com.miratia.app.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adobe.rm.navigation.NavigationItemNode;
import com.adobe.rm.rmsdk.AdobeSchedulers;
import com.solvavia.miratia.R;
import com.miratia.app.reader.NavigableActivity;
import com.miratia.app.reader.NewReaderActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;

public class NavigationFragment extends Fragment
    implements NavigationTreeAdapter.NavigationTreeAdapterListener {

  @BindView(R.id.recyclerView)
  public RecyclerView            recyclerView;
  private NavigationTreeAdapter  navigationTreeAdapter;
  /**
   * Created in onCreate, before onCreateView can add the TOC subscription to it.
   */
  private CompositeDisposable    compositeDisposable;

  public static NavigationFragment newInstance() {
    return new NavigationFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    compositeDisposable = new CompositeDisposable();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.navigation_fragment, container, false);
    // Binding must happen before displayToc because its callback writes to recyclerView.
    ButterKnife.bind(this, view);
    displayToc();
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Disposing here drops a TOC load that is still running, so its callback cannot touch the view
    // afterwards.
    compositeDisposable.dispose();
  }

  private void displayToc() {
    // The host activity must be a NewReaderActivity; the emitted list is loaded on the SDK
    // scheduler and handled on the main thread.
    Disposable disposable = ((NewReaderActivity) getActivity()).getNavigationItems()
        .subscribeOn(AdobeSchedulers.scheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(navigationItemNodes -> {
          // Only top-level entries that have children are shown
          Iterator iterator = navigationItemNodes.iterator();
          // Removal goes through the iterator, so the emitted list itself is shortened in place.
          while (iterator.hasNext()) {
            NavigationItemNode node = (NavigationItemNode) iterator.next();
            if (!node.hasChildren()) {
              iterator.remove();
            }
          }
          // Each remaining entry becomes a level-0 presenter followed by its visible descendants,
          // the same as in NavigationActivity.
          ArrayList<NavigationNodePresenter> presenters =
              buildPresenters(navigationItemNodes.toArray(new NavigationItemNode[navigationItemNodes.size()]));

          navigationTreeAdapter = new NavigationTreeAdapter(presenters, this);
          recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
          recyclerView.setAdapter(navigationTreeAdapter);
          recyclerView.addItemDecoration(new NavigationItemDecorator(getResources().getDimension(R.dimen.navigation_indent), getResources().getDimension(R.dimen.page_annotations_intrapadding)));
        });
    compositeDisposable.add(disposable);
  }

  /**
   * Top-level presenters start expanded and deeper ones collapsed, so the result holds each root
   * and its direct children only.
   */
  private ArrayList<NavigationNodePresenter> buildPresenters(NavigationItemNode[] navigationItemNodes) {
    ArrayList<NavigationNodePresenter> visibleNodes = new ArrayList<>();
    for (NavigationItemNode navigationItemNode : navigationItemNodes) {
      NavigationNodePresenter presenter = new NavigationNodePresenter(
          navigationItemNode, 0);
      visibleNodes.add(presenter);
      visibleNodes.addAll(presenter.getVisibleChildren());
    }
    return visibleNodes;
  }

  @Override
  public void optionSelected(View view,
      NavigationNodePresenter presenter) {
    // Only presenters below level 0 are navigable, so taps on top-level rows are ignored. The
    // receiver is the parent fragment when there is one, otherwise the activity.
    if (presenter.navigable) {
      ((NavigableActivity) (getParentFragment() != null ? getParentFragment() : getActivity())).openNavigationItemNode(
          presenter.navigationItemNode);
    }
  }
}
