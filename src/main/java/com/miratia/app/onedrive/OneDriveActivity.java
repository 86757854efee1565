/*
 * Lets the user browse OneDrive folders and open a chosen file in the library reader. A stack of
 * visited nodes tracks the current path: getFilesRequest pushes a node and loads its children into
 * the list fragment, and the back and root buttons pop or reset the stack before loading again.
 * The stack is saved as a list on state save and restored in onCreate. Choosing an item first
 * checks authorisation, going through the login screen when needed; processItem then opens a
 * folder or fetches a download URL and starts LibraryActivity. All requests share one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package com.miratia.app.onedrive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvavia.miratia.R;
import com.miratia.app.ReaderApp;
import com.miratia.app.library.LibraryActivity;
import com.miratia.app.network.NetworkComponent2;
import com.miratia.app.network.requests.OneDriveDownloadRequest;
import com.miratia.app.network.requests.OneDriveGetFilesRequest;
import com.miratia.app.network.responses.OneDriveFilesResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

import timber.log.Timber;

public class OneDriveActivity extends AppCompatActivity implements OneDriveListFragment.OnSelectedItemListener {

    /**
     * Used as both id and name of the synthetic root node, and as the id sent to the files request
     * when no node is given.
     */
    private static final String ROOT = "root";

    private static final String ONE_DRIVE_LIST_FRAGMENT = "oneDriveListFragment";
    private static final String ONE_DRIVE_PATH_STACK_KEY = "one_drive_path_stack_key";
    private static final String ONE_DRIVE_ITEM_KEY = "one_drive_item_key";

    private OneDriveListFragment mFragment;
    /**
     * Replaced in every onCreate; the files callback reads it to skip fragment work once the
     * activity is gone or finishing.
     */
    private static WeakReference<OneDriveActivity> sWROneDriveActivity;
    /**
     * Static, so it outlives the instance. After recreation, onCreate reloads the node at the top
     * of the restored stack.
     */
    private static OneDriveFilesResponse.OneDriveNode mCurrentItem;
    /**
     * Path from bottom to top. A fresh start holds two root-level entries, from resetStack and
     * then from getFilesRequest(root), so real folders begin at index 2.
     */
    private Stack<OneDriveFilesResponse.OneDriveNode> mPathStack;
    private CompositeDisposable compositeDisposable;
    private Toolbar mOneDriveToolbar;
    private NetworkComponent2 networkComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();

        networkComponent = ReaderApp.get(this).getNetworkComponent();

        sWROneDriveActivity = new WeakReference<>(this);

        setContentView(R.layout.one_drive_layout);

        setTitle(R.string.bookshelf_title);

        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        if (savedInstanceState != null) {
            mPathStack = new Stack<>();
            // The saved list is in bottom-to-top order, so addAll leaves the current node on top.
            mPathStack.addAll(savedInstanceState.<OneDriveFilesResponse.OneDriveNode>getParcelableArrayList(ONE_DRIVE_PATH_STACK_KEY));
            // The current item is pushed again by getFilesRequest below
            if (mPathStack != null) {
                mCurrentItem = mPathStack.pop();
            }
        } else {
            mPathStack = new Stack<>();
            resetStack();
        }

        getFilesRequest(mCurrentItem);

        mOneDriveToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mOneDriveToolbar != null) {
            setSupportActionBar(mOneDriveToolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            View backFolder = findViewById(R.id.back_folder);
            View goToRoot = findViewById(R.id.go_to_root);
            if (goToRoot != null) {
                // Leaves the stack as [root, null]; getFilesRequest(null) pushes null and requests
                // ROOT.
                goToRoot.setOnClickListener(view -> {
                    resetStack();
                    getFilesRequest(null);
                });
            }
            if (backFolder != null) {
                // Pops the current node and its parent, then reloads the parent, which
                // getFilesRequest pushes back. Example: [root, root, A, B] becomes [root, root, A]
                // and A's children are shown.
                backFolder.setOnClickListener(view -> {
                    OneDriveFilesResponse.OneDriveNode result = null;
                    if (mPathStack.size() > 1) {
                        mPathStack.pop();
                        result = mPathStack.pop();
                    } else {
                        resetStack();
                    }
                    getFilesRequest(result);
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation closes the browser; super is still called afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so their callbacks do not touch this activity after
        // destruction.
        compositeDisposable.dispose();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the stack in bottom-to-top order for the Parcelable list that onCreate reads
        // back.
        outState.putParcelableArrayList(ONE_DRIVE_PATH_STACK_KEY, new ArrayList<>(mPathStack));
    }

    @Override
    public void onSelectedItem(OneDriveFilesResponse.OneDriveNode item) {
        // Checks authorisation before opening the item. On any error, the login screen is opened
        // with MicrosoftLoginActivity.MSFT_REQUEST_CODE, which onActivityResult handles.
        Disposable disposable = networkComponent.getOneDriveAPI().checkauth()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result ->
                        processItem(item), error -> {
                    // NO_HISTORY keeps the login screen off the back stack, and the item travels
                    // with it so onActivityResult can process it after login.
                    Intent intent = new Intent(this, MicrosoftLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtra(ONE_DRIVE_ITEM_KEY, item);
                    startActivityForResult(intent, MicrosoftLoginActivity.MSFT_REQUEST_CODE);
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Sets mCurrentItem even when the item is null; a null item then does nothing more.
     */
    protected void processItem(OneDriveFilesResponse.OneDriveNode item) {
        mCurrentItem = item;
        if (mCurrentItem != null) {
            if (mCurrentItem.isFolder()) {
                // Folders are pushed onto the path and listed; every other item is treated as a
                // file to download.
                getFilesRequest(mCurrentItem);
            } else {
                getDownloadUrlRequest(mCurrentItem);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code matches the login started in onSelectedItem. The item is processed only
        // when login reports isAuthOk true.
        if (resultCode == RESULT_OK && requestCode == MicrosoftLoginActivity.MSFT_REQUEST_CODE) {
            // isAuthOk defaults to false, so a result without it is ignored.
            if (data.getBooleanExtra("isAuthOk", false)) {
                processItem
                        (data.
                                getParcelableExtra(ONE_DRIVE_ITEM_KEY));

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches a download URL for the item's id. On success LibraryActivity opens it with
     * ACTION_VIEW, passing the item name as the "file" extra. Errors are only logged.
     */
    protected void getDownloadUrlRequest(final OneDriveFilesResponse.OneDriveNode item) {
        OneDriveDownloadRequest request = new OneDriveDownloadRequest(item.id);
        Disposable disposable = networkComponent.getOneDriveAPI().getDownloadURL(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
            Intent intent = new Intent(this, LibraryActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("file", item.name);
            intent.setData(Uri.parse(result));
            startActivity(intent);
        }, Timber::e);
        compositeDisposable.add(disposable);
    }

    /**
     * Joins names from index 2 onward, skipping the two root-level entries. Example: [root, root,
     * Books, Novels] gives "Root > Books > Novels"; any stack of two or fewer entries gives
     * "Root".
     */
    public String getPath() {
        StringBuilder path = new StringBuilder("Root");
        int i = 2;
        while (i < mPathStack.size()) {
            path.append(" > ");
            path.append(mPathStack.get(i).name);
            i++;
        }
        return path.toString();
    }

    public void updateToolBar() {
        if (mOneDriveToolbar != null) {
            View backFolder = findViewById(R.id.back_folder);
            View goToRoot = findViewById(R.id.go_to_root);
            TextView dirPath = (TextView) findViewById(R.id.dir_path);
            String path = null;
            // Below three entries the list is at root level, so back and root navigation are
            // hidden.
            if (mPathStack.size() < 3) {
                if (goToRoot != null) {
                    goToRoot.setVisibility(View.GONE);
                }
                if (backFolder != null) {
                    backFolder.setVisibility(View.GONE);
                }
                path = getPath();
            } else {
                if (backFolder != null) {
                    backFolder.setVisibility(View.VISIBLE);
                }
                if (goToRoot != null) {
                    goToRoot.setVisibility(View.VISIBLE);
                }
                // With no current node the path text is cleared, because path stays null.
                if (mCurrentItem != null) {
                    path = getPath();
                }
            }
            if (dirPath != null) {
                dirPath.setText(path);
            }
        }
    }

    /**
     * Leaves one synthetic root node on the stack and makes it the current item.
     */
    protected void resetStack() {
        mPathStack.clear();
        OneDriveFilesResponse.OneDriveNode rootNode = new OneDriveFilesResponse.OneDriveNode();
        rootNode.id = ROOT;
        rootNode.name = ROOT;
        pushItem(rootNode);
    }

    protected void pushItem(OneDriveFilesResponse.OneDriveNode item) {
        mCurrentItem = item;
        if (mPathStack != null) {
            mPathStack.push(item);
        }
    }

    protected void getFilesRequest(OneDriveFilesResponse.OneDriveNode item) {
        // The node is pushed before the request, so the toolbar path already includes it when the
        // response arrives.
        pushItem(item);
        String id;
        if (item != null) {
            id = item.id;
        } else {
            id = ROOT;
        }
        Disposable disposable = networkComponent.getOneDriveAPI().getFiles(new OneDriveGetFilesRequest(id)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    Activity activity = sWROneDriveActivity.get();
                    if (activity != null && !activity.isFinishing()) {
                        // The fragment is found by tag so one instance is reused across loads and
                        // recreation instead of being added twice.
                        FragmentManager fm = getSupportFragmentManager();
                        mFragment = (OneDriveListFragment) fm.findFragmentByTag(ONE_DRIVE_LIST_FRAGMENT);
                        if (mFragment == null) {
                            mFragment = OneDriveListFragment.newInstance();
                            // A new fragment gets the nodes before it is added; a reused one has
                            // its adapter cleared and refilled.
                            mFragment.setOneDriveArray(result.nodes);
                        } else {
                            OneDriveListAdapter adapter = mFragment.getAdapter();
                            adapter.clear();
                            adapter.addAll(result.nodes);
                        }

                        // Runs after the stack has changed so button visibility and path match the
                        // node just loaded.
                        updateToolBar();
                        FragmentTransaction ft = fm.beginTransaction();

                        if (mFragment.isAdded()) {
                            ft.show(mFragment);
                        } else {
                            ft.add(com.adobe.reader.R.id.container, mFragment, ONE_DRIVE_LIST_FRAGMENT);
                        }

                        // The response can arrive after state has been saved, where a plain commit
                        // would throw.
                        ft.commitAllowingStateLoss();
                    }
                }, Timber::e);
        compositeDisposable.add(disposable);
    }
}
