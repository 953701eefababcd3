/*
 * Shows completed orders in a RecyclerView, one row per OrderListBean.OrderBean from the list
 * passed to the constructor. onCreateViewHolder inflates a row and MyViewHolder looks up its child
 * views once. onBindViewHolder then fills those views from the bean at that position. The delay
 * flag picks the delivery-time colour and whether the overtime icon shows.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.bean.OrderListBean;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyViewHolder> {


    private final Context mContext;
    /**
     * The constructor stores the caller's list object itself, so later changes to that list show
     * up here once the RecyclerView rebinds. A null list is allowed and reads as empty.
     */
    private final List<OrderListBean.OrderBean> mList;

    public OrderListAdapter(Context context, List<OrderListBean.OrderBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without adding it. The RecyclerView attaches the row itself.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_alreadycompletednew, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        OrderListBean.OrderBean orderBean = mList.get(position);
        holder.textsdsj.setText(orderBean.shouhuo_time);
        holder.textdanhao.setText("#"+ orderBean.order_on);
        // Only the exact string "1" counts as delayed. Both branches set the colour and the icon
        // visibility because holders are reused, and a row that was delayed must not keep its red
        // text or icon.
        if ("1".equals(orderBean.delay)) {
            holder.textsdsj.setTextColor(Color.parseColor("#db2b14"));
            holder.imag_cs.setVisibility(View.VISIBLE);
        } else {
            holder.textsdsj.setTextColor(Color.parseColor("#4d4d4d"));
            holder.imag_cs.setVisibility(View.GONE);
        }
        holder.sjtitle.setText(orderBean.marketTitle);
        holder.sjaddress.setText(orderBean.marketAddress);
        holder.khaddress.setText(orderBean.sh_address);
        holder.textddh.setText(orderBean.orderId);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView textsdsj;
        private final TextView textdanhao;
        private final ImageView imag_cs;
        private final TextView sjtitle;
        private final TextView sjaddress;
        private final TextView khaddress;
        private final TextView textddh;
        private final RelativeLayout relativexq;

        public MyViewHolder(View view) {
            super(view);
            textsdsj = view.findViewById(R.id.textsdsj);//送达时间
            textdanhao = view.findViewById(R.id.textdanhao);//单号
            imag_cs = view.findViewById(R.id.imag_cs);//超时图标
            sjtitle = view.findViewById(R.id.sjtitle);//商家名字
            sjaddress = view.findViewById(R.id.sjaddress);//商家地址
            khaddress = view.findViewById(R.id.khaddress);//客户地址
            textddh = view.findViewById(R.id.textddh);//订单号
            relativexq = view.findViewById(R.id.relativexq);//详情页
        }
    }
}
