/*
 * Binds MapQDBean.Goor orders to rows that show placement time, order number, merchant name and
 * address, and customer address, with two icons that open AmapOpenUtil navigation to the merchant
 * or member coordinates. The action button sends no request of its own: it posts a
 * MessageEventDTQD carrying "1" on the default EventBus, with no row position or order in it, and
 * leaves the handling to subscribers.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.bean.MapQDBean;
import bravavan.cllpl.com.myapplication.message.event.MessageEventDTQD;
import bravavan.cllpl.com.myapplication.util.AmapOpenUtil;

import java.util.List;
import java.util.Objects;

public class MapQDQAdapternew extends RecyclerView.Adapter<MapQDQAdapternew.ViewHolder> {
    private final LayoutInflater inflater;
    private final Context mContext;
    private final List<MapQDBean.Goor> mList;

    /**
     * Keeps a reference to the caller's list; getItemCount reads its size on each call, so the
     * caller must notify the adapter after changing it.
     */
    public MapQDQAdapternew(Context context, List<MapQDBean.Goor> list) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates qdlayout with attachToRoot false because RecyclerView attaches each row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qdlayout, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // place_time goes in the time field. A null market_name, market_address or
        // member_address shows as empty.
        holder.songdatime.setText(mList.get(position).place_time);
        // The "#" prefix stays even when order_on or the merchant address is empty, so an empty
        // address shows as "#".
        holder.danhaov.setText("#" + mList.get(position).order_on);
        holder.sjtitle.setText(Objects.toString(mList.get(position).market_name, "").trim());
        holder.sjaddress.setText("#" + Objects.toString(mList.get(position).market_address, "").trim());
        holder.khaddress.setText(Objects.toString(mList.get(position).member_address, "").trim());
        //上边写的是订单的基本数据


        //导航到商家
        holder.imagsjdh.setOnClickListener(v -> {
            // Navigation needs a market_xx that is neither null nor empty; market_yy is passed on
            // unchecked, and otherwise a toast says no navigation is available.
            if (mList.get(position).market_xx != null && !"".equals(mList.get(position).market_xx)) {
                AmapOpenUtil.OpenAmapWithXxYy(mContext, mList.get(position).market_xx, mList.get(position).market_yy);
            } else {
                Toast.makeText(mContext, "暂无导航", Toast.LENGTH_SHORT).show();
            }
        });

        //导航到用户
        holder.imagkhdh.setOnClickListener(v -> {
            // Same rule for the member_xx and member_yy pair.
            if (mList.get(position).member_xx != null && !"".equals(mList.get(position).member_xx)) {
                AmapOpenUtil.OpenAmapWithXxYy(mContext, mList.get(position).member_xx, mList.get(position).member_yy);
            } else {
                Toast.makeText(mContext, "暂无导航", Toast.LENGTH_SHORT).show();
            }
        });

        //抢单
        holder.textjd.setOnClickListener(v -> {
            // The event carries only "1", so a subscriber cannot tell from it which row was
            // tapped.
            MessageEventDTQD mMessageEventDTQD = new MessageEventDTQD("1");
            EventBus.getDefault().post(mMessageEventDTQD);
            System.out.println("点击了抢单");
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Holds the views found by id in qdlayout; binding uses the time, number, title, both
     * addresses, the button and the two navigation icons.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView zhipai;
        private final ImageView zhuandan;
        private final ImageView yudd;
        private final TextView songdatime;
        private final TextView danhaov;
        private final TextView sjtitle;
        private final TextView sjaddress;
        private final TextView khaddress;
        private final TextView textjd;
        private final ImageView imagsjdh;
        private final ImageView imagkhdh;

        public ViewHolder(View itemView) {
            super(itemView);
            zhipai = (ImageView) itemView.findViewById(R.id.zhipai);
            zhuandan = itemView.findViewById(R.id.zhuandan);
            yudd = (ImageView) itemView.findViewById(R.id.yudd);
            songdatime = (TextView) itemView.findViewById(R.id.songdatime);
            danhaov = (TextView) itemView.findViewById(R.id.danhaov);
            sjtitle = itemView.findViewById(R.id.sjtitle);
            sjaddress = itemView.findViewById(R.id.sjaddress);
            khaddress = itemView.findViewById(R.id.khaddress);

            textjd = (TextView) itemView.findViewById(R.id.textjd);

            imagsjdh = (ImageView) itemView.findViewById(R.id.imagsjdh);
            imagkhdh = (ImageView) itemView.findViewById(R.id.imagkhdh);

        }

    }

}
