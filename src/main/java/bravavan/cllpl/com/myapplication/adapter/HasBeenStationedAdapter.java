/*
 * A RecyclerView adapter that lists markets, each with one action button whose label and behaviour
 * follow the state fixed at construction: 1 opens the market's order list, 2 applies to join, 3
 * agrees to a join. In states 2 and 3 a tap sends a GET through OkHttp. The background callback
 * turns the outcome into a Message for a handler on the main looper, which shows toasts, updates
 * the tapped button and posts a MessageEventMaeket. A call button opens the dialer, and taps on a
 * whole row go to an optional OnItemClickListener.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.util.BitmapHelp;

import de.greenrobot.event.EventBus;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.activity.OrderListActivity;
import bravavan.cllpl.com.myapplication.bean.MarketInfo;
import bravavan.cllpl.com.myapplication.message.event.MessageEventMaeket;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.ToastUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HasBeenStationedAdapter extends RecyclerView.Adapter<HasBeenStationedAdapter.MyViewHoler> {

    private final Context mContext;
    /**
     * Held by reference; getItemCount treats a null list as empty.
     */
    private final List<MarketInfo> marketInfos;
    //定义state的状态
    private final int state;

    /**
     * state picks the button mode: 1, 2 or 3. Any other value leaves the label as inflated, and a
     * tap on the button does nothing.
     */
    public HasBeenStationedAdapter(Context context, List<MarketInfo> marketList, int state) {
        this.mContext = context;
        this.marketInfos = marketList;
        this.state = state;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Assigned directly by the caller; while it is null, row taps are ignored.
     */
    public OnItemClickListener mOnItemClickListener;


    @Override
    public HasBeenStationedAdapter.MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params, and RecyclerView attaches the view itself.
        return new MyViewHoler(LayoutInflater.from(mContext).inflate(R.layout.item_has_been_stationed_shop, parent, false));

    }

    @Override
    public void onBindViewHolder(final HasBeenStationedAdapter.MyViewHoler holder, int position) {
        if (holder != null) {
            final MarketInfo marketInfo = marketInfos.get(position);
            holder.tv_title.setText(marketInfo.name);
            holder.tv_address.setText(marketInfo.address);
            // The rider count is appended after the label and the fixed spacing; a null count
            // shows as "null".
            holder.tv_rider_size.setText("本店已入驻骑手   " + marketInfo.ridersize);
            holder.tv_shop_notice.setText(marketInfo.noticeshop);
            // The logo URL is the prefix from ActivityUtil.getImageServiceUrl() followed by the logo path.
            // log_img is shown while loading and on error.
            BitmapHelp.displayOnImageView(mContext, holder.iv_logo, ActivityUtil.getImageServiceUrl() + marketInfo.logo, R.mipmap.log_img, R.mipmap.log_img);
            // The listener is attached before the state switch below, because setOnClickListener
            // makes a view clickable again and would undo setClickable(false).
            holder.tv_chakan_order.setOnClickListener(view -> {
                //点击获取当前的状态值
                switch (state) {
                    case 1:
                        //查看订单
                        Intent intent1 = new Intent(mContext, OrderListActivity.class);
                        // OrderListActivity gets this row's market id and rider id.
                        intent1.putExtra("marketId", marketInfo.marketid);
                        intent1.putExtra("riderId", marketInfo.riderid);
                        mContext.startActivity(intent1);
                        break;
                    case 2:
                        //申请入驻的功能
                        String sqrzdpjk = BaseServerConfig.SQRZDP + "&mobile=" + SpUtil.get("mobile", "") + "&city=" + SpUtil.get("city", "") + "&marketId=" + marketInfo.marketid;
                        // The tapped button is passed on so that, after a successful request, the
                        // handler can change its text and block further taps.
                        requestShenQing((TextView) view, sqrzdpjk);
                        break;
                    case 3:
                        //同意入驻的功能
                        String tyrzdpjk = BaseServerConfig.TYRZDP + "&mobile=" + SpUtil.get("mobile", "") + "&city=" + SpUtil.get("city", "") + "&marketId=" + marketInfo.marketid;
                        // Same request path as applying, with the TYRZDP base; on success the
                        // handler shows a toast instead of changing the button.
                        requestShenQing((TextView) view, tyrzdpjk);
                        break;
                }

            });
            //state进行判断
            switch (state) {
                case 1:
                    holder.tv_chakan_order.setText("查看订单");
                    break;
                case 2:
                    // Status "1" marks a market already applied to: the button turns grey and
                    // stops taking taps.
                    if ("1".equals(marketInfo.status)) {
                        holder.tv_chakan_order.setText("已申请");
                        holder.tv_chakan_order.setBackgroundColor(Color.GRAY);
                        holder.tv_chakan_order.setClickable(false);
                    } else {
                        // Other statuses make the button tappable again, because a recycled row
                        // may have been disabled.
                        holder.tv_chakan_order.setClickable(true);
                        holder.tv_chakan_order.setText("申请入驻");
                    }
                    break;
                case 3:
                    // In state 3 only the label is set; clickability stays as the listener left
                    // it.
                    holder.tv_chakan_order.setText("同意入驻");

                    break;
            }

            holder.tv_call.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);//只打开拨号界面，无需CALL_PHONE权限
                // The number is dropped into a tel: URI; ACTION_DIAL only fills the dialer and
                // places no call.
                intent.setData(Uri.parse("tel:" + marketInfo.phone));
                mContext.startActivity(intent);

            });

        }

    }

    /**
     * Makes a new OkHttpClient for each request and enqueues it, so the callback runs on an OkHttp
     * worker thread. Every result becomes a Message: 1 network failure, 2 server error text, 3
     * unreadable reply, 4 success.
     */
    private void requestShenQing(final TextView view, String reqUrl) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(reqUrl).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //code为10000表示成功
                String result = response.body().string();
                // A body that is not JSON, or has no "code" key, throws JSONException and becomes
                // message 3.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if ("10000".equals(code)) {
                        Message message = handler.obtainMessage();
                        message.what = 4;
                        // The button goes along as obj so that the main thread, not this worker
                        // thread, changes it.
                        message.obj = view;
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        // If "message" is missing, getString throws and the catch sends 3 instead.
                        message.obj = jsonObject.getString("message");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    handler.sendMessage(message);
                }

            }
        });

    }

    /**
     * Bound to the main looper, so toasts and view changes run on the UI thread whichever thread
     * sends the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    ToastUtil.showShort("解析失败");
                    break;
                case 4:
                    // The success action depends on state: 2 marks the button as applied and posts
                    // event "2", and 3 toasts and posts event "3". Other states do nothing.
                    if (state == 2) {
                        //申请入驻
                        final TextView textView = (TextView) msg.obj;
                        textView.setText("已申请");
                        textView.setClickable(false);
                        EventBus.getDefault().post(new MessageEventMaeket("2"));
                    } else if (state == 3) {
                        ToastUtil.showShort("已同意入驻");
                        EventBus.getDefault().post(new MessageEventMaeket("3"));
                    }
                    break;
                default:
            }
        }
    };

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows.
        return marketInfos == null ? 0 : marketInfos.size();
    }


    /**
     * Caches the row's views; the root is cast to LinearLayout, so the item layout's root must be
     * one.
     */
    public class MyViewHoler extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final LinearLayout ll;
        private final TextView tv_title;
        private final AppCompatTextView tv_shop_notice;
        private final AppCompatTextView tv_rider_size;
        private final AppCompatTextView tv_address;
        private final TextView tv_chakan_order;
        private final TextView tv_call;
        private final ImageView iv_logo;

        public MyViewHoler(View itemView) {
            super(itemView);
            // Row taps are handled on the whole root view; the button and call views have their
            // own listeners, set in onBindViewHolder.
            ll = (LinearLayout) itemView;
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_shop_notice = itemView.findViewById(R.id.tv_shop_notice);
            tv_rider_size = itemView.findViewById(R.id.tv_rider_size);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_chakan_order = itemView.findViewById(R.id.tv_chakan_order);
            tv_call = itemView.findViewById(R.id.tv_call);
            iv_logo = itemView.findViewById(R.id.iv_logo);
            ll.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            //将点击事件回调出去
            if (mOnItemClickListener != null) {
                // getLayoutPosition gives the position as laid out at the moment of the tap.
                mOnItemClickListener.onItemClick(view, getLayoutPosition());
            }

        }
    }


}
