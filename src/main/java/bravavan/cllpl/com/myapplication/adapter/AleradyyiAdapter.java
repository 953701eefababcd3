/*
 * Turns a list of completed orders into ListView rows, reusing each row's views through a
 * ViewHolder kept in the view's tag. Each row shows the delivery time, the "#"-prefixed order
 * number, the shop title, the shop and customer addresses, and the order id. Tapping a row's
 * detail area opens OrderDetails for that order. The list is the caller's own list, and setData
 * appends to it, so the caller must call notifyDataSetChanged afterwards.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.activity.OrderDetails;
import bravavan.cllpl.com.myapplication.bean.AlreadyCompletedBean;

import java.util.List;
import java.util.Objects;

public class AleradyyiAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * The constructor stores the caller's list as given, so changes the caller makes to that list
     * and appends made through setData act on the same list that getCount and getView read.
     */
    private final List<AlreadyCompletedBean.Order> mList;

    public AleradyyiAdapter(Context applicationContext, List<AlreadyCompletedBean.Order> mList) {
        this.mContext = applicationContext;
        this.inflater = LayoutInflater.from(mContext);
        this.mList = mList;
    }

    /**
     * 追加数据
     */
    public void setData(List<AlreadyCompletedBean.Order> list) {
        // Appends only; rows are not redrawn until notifyDataSetChanged is called.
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
        // The row id is the position, so an id keeps naming the same order only while items are
        // appended, not inserted or removed.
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
            holder.sjtitle = (TextView) convertView.findViewById(R.id.sjtitle);
            holder.sjaddress = (TextView) convertView.findViewById(R.id.sjaddress);
            holder.khaddress = (TextView) convertView.findViewById(R.id.khaddress);
            holder.textddh = (TextView) convertView.findViewById(R.id.textddh);
            holder.relativexq = (RelativeLayout) convertView.findViewById(R.id.relativexq);
            // The holder is stored in the tag so that a recycled view, taken in the else branch,
            // skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null field shows as empty. Any exception is swallowed, and the rest of the row then
        // keeps whatever a recycled view showed before, including its old click target.
        try {

            holder.textsdsj.setText(Objects.toString(mList.get(position).songda_time, "").trim());
            // A null order_on renders as just "#", because Objects.toString turns null into ""
            // before the prefix is added.
            holder.textdanhao.setText("#" + Objects.toString(mList.get(position).order_on, "").trim());
            holder.sjtitle.setText(Objects.toString(mList.get(position).title, "").trim());
            holder.sjaddress.setText(Objects.toString(mList.get(position).address_shop, "").trim());
            holder.khaddress.setText(Objects.toString(mList.get(position).address_member, "").trim());
            holder.textddh.setText(Objects.toString(mList.get(position).orderId, "").trim());
            // The id is copied into a final local so the lambda can capture it; the listener is
            // replaced on every bind, so a recycled row opens its current order.
            final String orderId = mList.get(position).orderId;
            holder.relativexq.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.setClass(mContext, OrderDetails.class);
                    intent.putExtra("orderId",orderId);
                    // The two fixed extras "2" and "4" are sent with every row's order id to
                    // OrderDetails.
                    intent.putExtra("pdzt","2");
                    intent.putExtra("pdjd","4");
                    mContext.startActivity(intent);


            });
        } catch (Exception mE) {

        }
        return convertView;

    }

    /**
     * Holds the row's views after the first findViewById lookups; it lives in the row's tag.
     */
    static class ViewHolder {
        private TextView textdanhao;//送货单号
        private TextView textsdsj;
        private TextView sjtitle;
        private TextView sjaddress;
        private TextView khaddress;
        private TextView textddh;
        private RelativeLayout relativexq;
    }
}
