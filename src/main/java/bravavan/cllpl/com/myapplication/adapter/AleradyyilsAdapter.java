/*
 * Shows delivered orders in a ListView from a list the adapter owns, reusing row views through a
 * ViewHolder. clearr empties the list and reset appends to it, and both redraw, so a full reload
 * is clearr followed by reset. Each row shows the receipt time, order number, shop, addresses and
 * order id. A delay value of "1" turns the time red and shows a timeout icon. Tapping a row's
 * detail area opens OrderDetails with the same fixed extras for every row.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.activity.OrderDetails;
import bravavan.cllpl.com.myapplication.bean.AlreadylsTBean;
import bravavan.cllpl.com.myapplication.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

//已送达listview 适配器
public class AleradyyilsAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * Created empty and owned by the adapter; callers change it only through clearr and reset.
     */
    private final List<AlreadylsTBean.ListBean> mList = new ArrayList<>();
    private static final String TAG ="AleradyyilsAdapter";

    public AleradyyilsAdapter(Context applicationContext) {
        this.mContext = applicationContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Empties the list and redraws at once, so the ListView never asks getView for a position that
     * no longer exists.
     */
    public void clearr() {
        mList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 追加数据并刷新
     */
    public void reset(List<AlreadylsTBean.ListBean> list) {
        // Appends rather than replaces; for example, reset with 3 items after 5 leaves 8 rows.
        // Call clearr first for a fresh load.
        mList.addAll(list);
        this.notifyDataSetChanged();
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
            convertView = inflater.inflate(R.layout.item_alreadycompletednew, null);
            holder.textsdsj = (TextView) convertView.findViewById(R.id.textsdsj);
            holder.textdanhao = (TextView) convertView.findViewById(R.id.textdanhao);//送货单号
            holder.imag_cs = (ImageView) convertView.findViewById(R.id.imag_cs);
            holder.sjtitle = (TextView) convertView.findViewById(R.id.sjtitle);
            holder.sjaddress = (TextView) convertView.findViewById(R.id.sjaddress);
            holder.khaddress = (TextView) convertView.findViewById(R.id.khaddress);
            holder.textddh = (TextView) convertView.findViewById(R.id.textddh);
            holder.relativexq = (RelativeLayout) convertView.findViewById(R.id.relativexq);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // This adapter shows shouhuo_time, where the completed-order adapter shows
            // songda_time.
            holder.textsdsj.setText(Objects.toString(mList.get(position).shouhuo_time, "").trim());
            holder.textdanhao.setText("#"+Objects.toString(mList.get(position).order_on, "").trim());

            // When delay is null neither branch runs, so a recycled row keeps the text colour and
            // icon visibility of the row it showed before.
            if (mList.get(position).delay != null ) {
             //如果延期
            if ("1".equals(mList.get(position).delay)) {
             //设置文本为红色
            holder.textsdsj.setTextColor(Color.parseColor("#db2b14"));
           //显示超时图标
                   holder.imag_cs.setVisibility(View.VISIBLE);
                } else {
               //否则文本颜色为深灰色
            holder.textsdsj.setTextColor(Color.parseColor("#4d4d4d"));
             //超时图标隐藏
             holder.imag_cs.setVisibility(View.GONE);
                }
          }
            // The shop address comes from address and the customer address from sh_address; a null
            // value renders as empty.
            holder.sjtitle.setText(Objects.toString(mList.get(position).title, "").trim());
            holder.sjaddress.setText(Objects.toString(mList.get(position).address, "").trim());
            holder.khaddress.setText(Objects.toString(mList.get(position).sh_address, "").trim());
            holder.textddh.setText(Objects.toString(mList.get(position).orderId, "").trim());
            // The id is captured in a final local for the click lambda; the listener is reset on
            // each bind, so a reused row opens its current order.
            final String orderId = mList.get(position).orderId;
            holder.relativexq.setOnClickListener(v -> {
                        Intent intent = new Intent();
                        intent.setClass(mContext, OrderDetails.class);
                        intent.putExtra("orderId",orderId);
                intent.putExtra("pdzt","2");
                intent.putExtra("pdjd","4");
                        mContext.startActivity(intent);

            });
        } catch (Exception mE) {
            // The exception is logged, and any views not yet set on this row keep their recycled
            // content.
            LogUtil.e("AleradyyilsAdapter","yicahnfg======"+mE);
        }
        return convertView;

    }

    /**
     * imag_cs is the timeout icon that the delay check shows or hides.
     */
    static class ViewHolder {
        private TextView textdanhao;//送货单号
        private TextView textsdsj;
        private ImageView imag_cs;
        private TextView sjtitle;
        private TextView sjaddress;
        private TextView khaddress;
        private TextView textddh;
        private RelativeLayout relativexq;
    }
}
