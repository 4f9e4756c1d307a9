/*
 * Feeds Notification items into list rows showing title, description and a date and time split out
 * of one timestamp string. getView recycles rows through a holder kept in the view's tag, fills
 * the two text fields directly, then tries to reformat the date, falling back to the raw text when
 * it cannot be parsed.
 */
package com.valteria.suvetrac_m.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valteria.suvetrac_m.R;
import com.valteria.suvetrac_m.models.Notification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    private List<Notification> mNotificationList;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Argument order is list then context, unlike the forms adapters; the list reference is kept,
     * not copied.
     */
    public NotificationAdapter(List<Notification> mNotificationList, Context mContext) {
        this.mNotificationList = mNotificationList;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mNotificationList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns Object, so callers must cast to Notification.
        return mNotificationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_notification, null);
            holder = new HViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (HViewHolder) convertView.getTag();
        }

        // All four views are looked up again each call, so the holder fields always point at this
        // row's views.
        holder.txtTitle = convertView.
                findViewById(R.id.list_item_notification_textview_title);
        holder.txtDescription = convertView.
                findViewById(R.id.list_item_notification_textview_description);
        holder.txtDate = convertView
                .findViewById(R.id.list_item_notification_date);
        holder.txtTime = convertView
                .findViewById(R.id.list_item_notification_time);

        holder.txtTitle.setText(mNotificationList.get(position).getTitle());
        holder.txtDescription.setText(mNotificationList.get(position).getDescription());

        // The input must match "yy-MM-dd HH:mm:ss" and is reformatted as "dd-MM-yy" and "HH:mm";
        // any other date is shown as it is, with no time.
        // New formatters are built on each call, and all use the default locale and time zone.
        SimpleDateFormat timestampFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        try {
            // For example "18-03-05 14:30:00" shows "05-03-18" and "14:30". parse reads only a
            // matching prefix, so trailing text such as ".0" is ignored, and a two-digit year
            // lands within 80 years before or 20 after the formatter's creation.
            Date date = timestampFormat.parse(mNotificationList.get(position).getDate());
            holder.txtDate.setText(dateFormat.format(date));
            holder.txtTime.setText(timeFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // On failure the raw string is shown and the time is cleared, so a recycled row keeps
            // no stale time.
            holder.txtDate.setText(mNotificationList.get(position).getDate());
            holder.txtTime.setText("");
        }

        return convertView;
    }

    class HViewHolder{
        TextView txtTitle, txtDescription, txtDate, txtTime;
    }
}
