/*
 * Shows city names in a ListView and turns a tap into a MessageEventCity posted on the default
 * EventBus, carrying "1", the city name and its id. The adapter does no navigation itself;
 * whatever subscribers are registered for that event handle the choice. The list is shared with
 * the caller, and setData appends without redrawing.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.bean.CityBean;
import bravavan.cllpl.com.myapplication.message.event.MessageEventCity;

import java.util.List;

/**
 * 城市列表适配器
 */
public class CityAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * The list reference passed to the constructor, shared with the caller.
     */
    private final List<CityBean> mList;

    public CityAdapter(Context applicationContext, List<CityBean> mList) {
        this.mContext = applicationContext;
        this.inflater = LayoutInflater.from(mContext);
        this.mList = mList;

    }

    /**
     * 追加数据
     */
    public void setData(List<CityBean> list) {
        // Appends without notifyDataSetChanged; the caller must trigger the redraw.
        mList.addAll(list);

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.city_item, null);
            holder.linearitem = (LinearLayout) convertView.findViewById(R.id.linearitem);
            holder.textview = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception here is dropped without a log, and the row keeps whatever a recycled view
        // showed.
        try {
            holder.textview.setText(mList.get(position).name);
            // Name and id are copied into final locals so the click lambda posts this row's values
            // even after the view is reused.
            final String name = mList.get(position).name;
            final String id = mList.get(position).id;
            holder.linearitem.setOnClickListener(v -> {
                // The first constructor argument is always "1" here; name and id are the values of
                // the tapped row.
                MessageEventCity messageEventCity = new MessageEventCity("1",name,id);
                EventBus.getDefault().post(messageEventCity);


            });
        } catch (Exception mE) {

        }
        return convertView;

    }

    /**
     * Caches the row's text and its clickable container after the first inflation.
     */
    static class ViewHolder {
        private TextView textview;
        private LinearLayout linearitem;
    }


}
