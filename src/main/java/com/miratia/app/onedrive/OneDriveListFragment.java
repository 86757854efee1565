package com.miratia.app.onedrive;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.solvavia.miratia.R;
import com.miratia.app.network.responses.OneDriveFilesResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the nodes of one OneDrive folder. A tapped node goes to the host activity, which
 * implements OnSelectedItemListener.
 */
public class OneDriveListFragment extends ListFragment {

    public interface OnSelectedItemListener {
        void onSelectedItem(OneDriveFilesResponse.OneDriveNode item);
    }

    private List<OneDriveFilesResponse.OneDriveNode> mNodes = new ArrayList<>();
    private OneDriveListAdapter mAdapter;

    public static OneDriveListFragment newInstance() {
        return new OneDriveListFragment();
    }

    /**
     * Called before the fragment is added; the adapter is built on attach.
     */
    public void setOneDriveArray(List<OneDriveFilesResponse.OneDriveNode> nodes) {
        // A copy, because the adapter later clears and refills the list it is given.
        mNodes = new ArrayList<>(nodes);
    }

    public OneDriveListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAdapter = new OneDriveListAdapter(context, R.layout.one_drive_file, mNodes);
        setListAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((OnSelectedItemListener) requireActivity()).onSelectedItem(mAdapter.getItem(position));
    }
}
