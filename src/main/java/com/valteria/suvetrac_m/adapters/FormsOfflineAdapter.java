/*
 * Binds FormsListOfflineBean items to rows of the same list_item_forms layout, each showing its
 * item's getFormName. The list passed in is stored as is, so later changes to it appear once the
 * adapter is told the data changed.
 */
package com.valteria.suvetrac_m.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valteria.suvetrac_m.R;
import com.valteria.suvetrac_m.models.FormsListOfflineBean;

import java.util.List;

public class FormsOfflineAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<FormsListOfflineBean> mFormsListOfflineBeanList;

    public FormsOfflineAdapter(Context context, List<FormsListOfflineBean> formsList) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mFormsListOfflineBeanList = formsList;
    }

    @Override
    public int getCount() {
        return mFormsListOfflineBeanList.size();
    }

    @Override
    public FormsListOfflineBean getItem(int position) {
        return mFormsListOfflineBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HViewHolder holder;
        // New rows get a fresh holder stored as the view's tag; reused rows read it back.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_forms, null);
            holder = new HViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (HViewHolder) convertView.getTag();
        }

        // The text view is looked up again on every call, recycled or not.
        holder.txtFormName = convertView.findViewById(R.id.list_item_forms_textview_name);

        holder.txtFormName.setText(mFormsListOfflineBeanList.get(position).getFormName());

        return convertView;
    }

    class HViewHolder{
        TextView txtFormName;
    }
}
