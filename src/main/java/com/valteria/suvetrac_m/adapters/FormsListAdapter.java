/*
 * Adapts a list of FormsNameBean items to a ListView, one list_item_forms row per item showing its
 * form name. The adapter keeps the caller's list reference, so count, items and rows follow that
 * list's current contents.
 */
package com.valteria.suvetrac_m.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valteria.suvetrac_m.R;
import com.valteria.suvetrac_m.models.FormsNameBean;

import java.util.List;

public class FormsListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<FormsNameBean> mFormsNameBeanList;

    public FormsListAdapter(Context context, List<FormsNameBean> formsList) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mFormsNameBeanList = formsList;
    }

    @Override
    public int getCount() {
        // A null list makes this throw.
        return mFormsNameBeanList.size();
    }

    @Override
    public FormsNameBean getItem(int position) {
        return mFormsNameBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HViewHolder holder;
        // Inflates a row only when no recycled view is given; a recycled row carries its holder in
        // its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_forms, null);
            holder = new HViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (HViewHolder) convertView.getTag();
        }

        holder.txtFormName = convertView.findViewById(R.id.list_item_forms_textview_name);

        holder.txtFormName.setText(mFormsNameBeanList.get(position).getFormsName());

        return convertView;
    }

    class HViewHolder{
        TextView txtFormName;
    }
}
