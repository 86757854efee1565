/*
 * Adapts OneDrive nodes to list rows and remembers at most one selected position. getView inflates
 * a folder row showing its child count or a file row showing its formatted size, and it also sets
 * the name. toggleSelection and selectView update the stored position and then call
 * notifyDataSetChanged.
 */
package com.miratia.app.onedrive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvavia.miratia.R;
import com.miratia.app.network.responses.OneDriveFilesResponse;
import com.miratia.app.utils.Utils;

import java.util.List;

public class OneDriveListAdapter extends ArrayAdapter<OneDriveFilesResponse.OneDriveNode> {

    private static final String TAG = OneDriveListAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private Integer mSelectedItemId;

    public OneDriveListAdapter(Context context, int layoutResourceId, List<OneDriveFilesResponse.OneDriveNode> items) {
        super(context, layoutResourceId, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View itemView = convertView;
        // A fresh row is inflated on each call, with the layout chosen by whether the node is a
        // folder.
        OneDriveFilesResponse.OneDriveNode item = getItem(position);
        holder = new ViewHolder();
        if (item != null) {
            if (item.isFolder()) {
                itemView = inflater.inflate(R.layout.one_drive_folder, parent, false);
                holder.childCount = (TextView) itemView.findViewById(R.id.child_count);
                int size = item.folder.childCount;
                // The count is singular only for exactly one child. Example: 1 gives " - 1 item"
                // and 3 gives " - 3 items".
                String strSize = size == 1 ? size + " item" : size + " items";
                holder.childCount.setText(" - " + strSize);
            } else {
                itemView = inflater.inflate(R.layout.one_drive_file, parent, false);
                holder.size = (TextView) itemView.findViewById(R.id.size);
                holder.size.setText(Utils.getFileSize(item.size));
            }
            holder.name = (TextView) itemView.findViewById(R.id.name);
            itemView.setTag(holder);
        }

        // Name, id and url are filled only for a non-null item, after the holder is attached as
        // the view tag.
        if (item != null) {
            holder.name.setText(item.name);
            holder.id = item.id;
            holder.url = item.url;
        }

        return itemView;
    }

    private static class ViewHolder {
        TextView created;
        TextView modified;
        TextView name;
        TextView size;
        TextView childCount;
        String id;
        String url;
    }

    /**
     * Selects the position unless it is already the selected one; tapping the selected position
     * again clears the selection.
     */
    public void toggleSelection(int position) {
        selectView(position, mSelectedItemId == null || mSelectedItemId != position);
    }

    /**
     * A null mSelectedItemId means nothing is selected; either branch refreshes the list.
     */
    public void selectView(int position, boolean selection) {
        if (selection) {
            mSelectedItemId = position;
        } else {
            mSelectedItemId = null;
        }
        notifyDataSetChanged();
    }

    public Integer getSelectedId() {
        return mSelectedItemId;
    }
}
