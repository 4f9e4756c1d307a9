/*
 * Turns a list of Status objects into rows, each showing the status text in one text view. Rows
 * are reused by keeping a holder in each view's tag.
 */
package com.valteria.suvetrac_m.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valteria.suvetrac_m.R;
import com.valteria.suvetrac_m.models.Status;

import java.util.List;

/**
 * Lists the statuses a task can be given, by name, in TaskListAdapter's status dialog.
 */
public class DialogBoxAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<Status> mStatusList;

    public DialogBoxAdapter(Context context, List<Status> statusList) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mStatusList = statusList;
    }

    @Override
    public int getCount() {
        return mStatusList.size();
    }

    @Override
    public Status getItem(int position) {
        return mStatusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order, not the Status id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HViewHolder holder;
        // A recycled row already carries its holder in its tag, so only a new row is inflated.
        if (convertView == null) {
            // With no parent passed, the row's root layout parameters are not applied.
            convertView = mLayoutInflater.inflate(R.layout.list_item_status, null);
            holder = new HViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (HViewHolder) convertView.getTag();
        }

        // The text view is looked up on every call, for new and recycled rows alike, before this
        // position's status text is set.
        holder.txtStatus = convertView.findViewById(R.id.list_item_status_textview_name);

        holder.txtStatus.setText(mStatusList.get(position).getStatus());

        return convertView;
    }

    class HViewHolder{
        TextView txtStatus;
    }
}
