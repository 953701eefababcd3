/*
 * Fills a horizontal list with recommended orders, showing the order time, order number, market
 * name and address, and member address. Each row has two icons that open AMap navigation through
 * AmapOpenUtil, to the market or to the member coordinates. When a coordinate is an empty string,
 * a "no navigation" toast is shown instead.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.bean.RecommendBean;
import bravavan.cllpl.com.myapplication.util.AmapOpenUtil;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {

    /**
     * Read by position both when a row is drawn and again inside the click lambdas at tap time.
     */
    List<RecommendBean.Goor> list;
    Context mContext;
    /**
     * A single field reused across getView calls; each call replaces it before use, so the first
     * instance is never read.
     */
    private ViewHolder vh = new ViewHolder();

    public HorizontalListViewAdapter(Context mContext, List<RecommendBean.Goor> list) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the RecommendBean.Goor at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A null convertView means no recycled row is available, so a new one is inflated and
            // its holder stored in the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.horizontallistview_itme, null);
            vh = new ViewHolder();
            vh.songdatime = (TextView) convertView.findViewById(R.id.songdatime);
            vh.danhao = (TextView) convertView.findViewById(R.id.danhao);
            vh.sjtitle = (TextView) convertView.findViewById(R.id.sjtitle);
            vh.sjaddress = (TextView) convertView.findViewById(R.id.sjaddress);
            vh.khaddress = (TextView) convertView.findViewById(R.id.khaddress);
            vh.imagsjdh = (ImageView) convertView.findViewById(R.id.imagsjdh);
            vh.imagkhdh = (ImageView) convertView.findViewById(R.id.imagkhdh);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Any exception is dropped silently, and the row keeps whatever the recycled view showed.
        try {
            // String concatenation turns a null place_time into the text "null" after the label.
            vh.songdatime.setText("下单时间:" + list.get(position).place_time);
            vh.danhao.setText("#" + list.get(position).order_on);
            vh.sjtitle.setText(list.get(position).market_name);
            vh.sjaddress.setText(list.get(position).market_address);
            vh.khaddress.setText(list.get(position).member_address);
            //高德地图
            vh.imagsjdh.setOnClickListener(v -> {
                // The list is read again at tap time by position. Only an empty-string coordinate
                // gives the toast; a null one goes on to AmapOpenUtil.
                if ("".equals(list.get(position).marketXx) || "".equals(list.get(position).marketYy)) {
                    Toast.makeText(mContext, "暂无导航", Toast.LENGTH_SHORT).show();
                } else {
                    AmapOpenUtil.OpenAmapWithXxYy(mContext, list.get(position).marketXx, list.get(position).marketYy);
                }
            });
            // The same check as the market icon, but it uses the member coordinates for the
            // customer's location.
            vh.imagkhdh.setOnClickListener(v -> {
                if ("".equals(list.get(position).memberXx) || "".equals(list.get(position).memberYy)) {
                    Toast.makeText(mContext, "暂无导航", Toast.LENGTH_SHORT).show();
                } else {
                    AmapOpenUtil.OpenAmapWithXxYy(mContext, list.get(position).memberXx, list.get(position).memberYy);
                }
            });
        } catch (Exception e) {

        }
        return convertView;
    }

    /**
     * Holds the row's text views and the two navigation icons.
     */
    private static class ViewHolder {
        private TextView songdatime;
        private TextView danhao;
        private TextView sjtitle;
        private TextView sjaddress;
        private TextView khaddress;
        private ImageView imagsjdh;
        private ImageView imagkhdh;
    }
}
