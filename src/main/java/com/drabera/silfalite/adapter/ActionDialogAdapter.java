/*
 * Backs a list of action rows, each showing a ListItem's title and icon resource. Entries live in
 * the adapter's own list rather than in ArrayAdapter's storage, so getCount, getView, clear and
 * getListItem all read that list. A row's layout is inflated only when no recycled view is
 * offered, and its icon and label views are cached as a holder in the view's tag.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.object.ListItem;

import java.util.ArrayList;

public class ActionDialogAdapter extends ArrayAdapter<ListItem> {
    private LayoutInflater inflater;
    /**
     * The only store behind the rows; addItem and clear change it without notifying observers, so
     * the caller refreshes the list view itself.
     */
    private ArrayList<ListItem> items = new ArrayList<>();

    private int layoutResId = -1;

    public ActionDialogAdapter(Context context, int layoutResId) {
        super(context, layoutResId);

        this.layoutResId = layoutResId;
        inflater = LayoutInflater.from(context);
    }

    public ListItem getListItem(int position) {
        return items.get(position);
    }

    public void addItem(ListItem item) {
        items.add(item);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        ActionDialogViewHolder viewHolder;

        ListItem item = items.get(position);

        // A null convertView means a fresh row, and the layout must contain R.id.action_icon and
        // R.id.title or the holder fields stay null.
        if (convertView == null) {
            result = inflater.inflate(layoutResId, parent, false);
            viewHolder = new ActionDialogViewHolder();
            viewHolder.icon = (ImageView) result.findViewById(R.id.action_icon);
            viewHolder.label = (TextView) result.findViewById(R.id.title);
            result.setTag(viewHolder);
        } else {
            result = convertView;
            viewHolder = (ActionDialogViewHolder) result.getTag();
        }

        viewHolder.label.setText(item.title);
        viewHolder.icon.setImageResource(item.iconRes);

        return result;
    }
}
