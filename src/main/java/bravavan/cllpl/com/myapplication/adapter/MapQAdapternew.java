/*
 * Binds a list of MapQBean orders to rows that show the delivery time, order number, merchant and
 * customer details, plus one action button whose label and tap behaviour depend on the order's
 * status and arrive_time. A tap on that button refreshes the location, then isNetworkAvailable
 * checks connectivity and picks one of three server calls: requestDatasbdd for an arrival report,
 * requestData for pickup completion, or requestDatapd for delivery completion. Each call builds
 * and queues its request on a new thread and posts EventBus events when the server answers with
 * code "10000". The pickup and delivery calls read xxcc and yycc, which getMyJwd refreshes in the
 * background on every bind and every button tap. Taps on a phone number go to the setONClick
 * listener given through setMsetONClick.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.common.base.util.ToastUtil;

import de.greenrobot.event.EventBus;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.activity.AddressMapActivity;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.bean.DaoDianBean;
import bravavan.cllpl.com.myapplication.bean.MapQBean;
import bravavan.cllpl.com.myapplication.message.event.MessageEventDQH;
import bravavan.cllpl.com.myapplication.message.event.MessageEventDU;
import bravavan.cllpl.com.myapplication.message.event.MessageEventPSZ;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.AmapOpenUtil;
import bravavan.cllpl.com.myapplication.util.JsonUtil;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.LogUtils;
import bravavan.cllpl.com.myapplication.util.MapUtilyi;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MapQAdapternew extends RecyclerView.Adapter<MapQAdapternew.ViewHolder> {
    private static final String TAG = "MapQAdapternew";
    private final LayoutInflater inflater;
    private final Context mContext;
    private final List<MapQBean> mList;
    /**
     * Receives the phone numbers tapped in a row; it is read only inside click handlers, so
     * setMsetONClick must be called before any phone view is tapped.
     */
    private setONClick msetONClick;

    /**
     * Last location map delivered by MapUtilyi.getAddress; each getMyJwd result replaces it.
     */
    private HashMap<String, Object> mapdt = new HashMap<String, Object>();
    /**
     * Latitude and longitude as strings, copied from mapdt's "mCurrentLantitude" and
     * "mCurrentLongitude" entries; they stay null until the first location result arrives, and
     * String.valueOf turns a missing entry into the text "null".
     */
    private String xxcc;
    private String yycc;

    /**
     * Keeps a reference to the caller's list, not a copy, so the caller and the arrival handler
     * both change the rows this adapter shows.
     */
    public MapQAdapternew(Context context, List<MapQBean> list) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates mapq_itemlayout with attachToRoot false because RecyclerView attaches each row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mapq_itemlayout, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Starts a background location refresh so that xxcc and yycc are recent when the action
        // button is tapped; the result arrives later, not before binding goes on.
        getMyJwd();
        // songtime fills the time field; order_on and market_address get a "#" prefix, so an order
        // "123" shows "#123" and an empty address still shows "#".
        holder.songdatime.setText(mList.get(position).songtime);
        holder.danhaov.setText("#" + mList.get(position).order_on);
        // A null market_name, market_address or address shows as empty.
        holder.sjtitle.setText(Objects.toString(mList.get(position).market_name, "").trim());
        holder.sjaddress.setText("#" + Objects.toString(mList.get(position).market_address, "").trim());
        holder.khaddress.setText(Objects.toString(mList.get(position).address, "").trim());
        //上边写的是订单的基本数据

        if (mList.get(position).market_mobile != null) {
            holder.get_telephone.setText(mList.get(position).market_mobile);
        }

        // The customer line is written only when both name and phone are present, as name:phone.
        if (mList.get(position).address_usermobile != null && mList.get(position).address_username != null) {
            holder.get_telephone_name.setText(mList.get(position).address_username + ":" + mList.get(position).address_usermobile);
        }

        //默认的是接单样式
        if ("2".equals(mList.get(position).status)) {
            // Only an empty string selects the arrival label, so a null arrive_time is treated like
            // an arrival already reported.
            if ("".equals(mList.get(position).arrive_time)) {
                holder.textjd.setText("上报到店");
            } else {
                holder.textjd.setText("完成取货");
            }
            // Both status "2" labels use the jiedan background, status "3" uses ksrz, and any
            // other status changes neither label nor background.
            holder.textjd.setBackgroundResource(R.drawable.jiedan);
        } else if ("3".equals(mList.get(position).status)) {
            holder.textjd.setText("完成派单");
            holder.textjd.setBackgroundResource(R.drawable.ksrz);
        }

        // Each navigation icon opens AmapOpenUtil with one coordinate pair (merchant here, then
        // shop, member and mobile); an xx value that is null or empty shows a no-navigation toast
        // instead, and the yy value is passed on unchecked.
        holder.imagsjdh.setOnClickListener(v -> {
            if (mList.get(position).market_xx != null && !"".equals(mList.get(position).market_xx)) {
                AmapOpenUtil.OpenAmapWithXxYy(mContext, mList.get(position).market_xx, mList.get(position).market_yy);
            } else {
                Toast.makeText(mContext, "暂无导航", Toast.LENGTH_SHORT).show();
            }
        });

        holder.imagsjdh1.setOnClickListener(v -> {
            if (mList.get(position).shop_xx != null && !"".equals(mList.get(position).shop_xx)) {
                AmapOpenUtil.OpenAmapWithXxYy(mContext, mList.get(position).shop_xx, mList.get(position).shop_yy);
            } else {
                Toast.makeText(mContext, "暂无导航", Toast.LENGTH_SHORT).show();
            }
        });

        // Same rule with the member_xx and member_yy pair; the icon below uses mobile_xx and
        // mobile_yy.
        holder.imagkhdh.setOnClickListener(v -> {
            if (mList.get(position).member_xx != null && !"".equals(mList.get(position).member_xx)) {
                AmapOpenUtil.OpenAmapWithXxYy(mContext, mList.get(position).member_xx, mList.get(position).member_yy);
            } else {
                Toast.makeText(mContext, "暂无导航", Toast.LENGTH_SHORT).show();
            }
        });

        holder.imagkhdh1.setOnClickListener(v -> {
            if (mList.get(position).mobile_xx != null && !"".equals(mList.get(position).mobile_xx)) {
                AmapOpenUtil.OpenAmapWithXxYy(mContext, mList.get(position).mobile_xx, mList.get(position).mobile_yy);
            } else {
                Toast.makeText(mContext, "暂无导航", Toast.LENGTH_SHORT).show();
            }
        });


        // Refreshes the location again before dispatching; the request sends whatever xxcc and
        // yycc hold when its thread builds the parameters.
        holder.textjd.setOnClickListener(v -> {
            getMyJwd();
            isNetworkAvailable(mContext, mList.get(position).orderId, position, holder);
        });

        //获取商家的联系方式
        holder.get_telephone.setOnClickListener(v -> {
            // Merchant phone, possibly null, goes to success.
            msetONClick.success(mList.get(position).market_mobile);
        });

        //获取客户的联系方式
        holder.get_telephone_name.setOnClickListener(v -> {
            // Customer phone goes to success1, so the listener can tell the two numbers apart.
            msetONClick.success1(mList.get(position).address_usermobile);
        });

    }

    /**
     * Asks MapUtilyi.getAddress for the current location on a new thread; the callback's map
     * replaces mapdt and its two coordinate entries are copied into xxcc and yycc.
     */
    private void getMyJwd() {
        new Thread(() -> MapUtilyi.getAddress(mContext, mapdt -> {
            // The callback parameter shadows the field, so this.mapdt is needed for the
            // assignment; after it both names refer to the same map.
            this.mapdt = mapdt;
            xxcc = String.valueOf(mapdt.get("mCurrentLantitude"));
            yycc = String.valueOf(this.mapdt.get("mCurrentLongitude"));
        })).start();
    }


    @Override
    public int getItemCount() {
        // Reads the shared list's size on each call, so the caller must notify the adapter after
        // changing the list.
        return mList.size();
    }

    /**
     * Returns true only when the active network is connected and in state CONNECTED, after
     * dispatching by the row: status "2" with an empty arrive_time sends an arrival report, status
     * "2" otherwise completes pickup, status "3" completes delivery, and any other status sends
     * nothing yet still returns true. A null ConnectivityManager, or a connected network not in
     * state CONNECTED, returns false with no toast; a missing or disconnected network shows a
     * toast and returns false.
     */
    public boolean isNetworkAvailable(Context context, String orderId, int position, ViewHolder holder) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    //默认的是接单样式,上报到店
                    if ("2".equals(mList.get(position).status)) {
                        if ("".equals(mList.get(position).arrive_time)) {
                            // Passes the holder so the success handler can relabel this row
                            // directly.
                            requestDatasbdd(orderId, holder);
                            //完成取货
                        } else {
                            requestData(orderId);
                        }
                    } else if ("3".equals(mList.get(position).status)) {
                        //完成派单
                        requestDatapd(orderId);
                    }
                    return true;
                }
            } else {
                ToastUtil.showShortToast(mContext, "当前网络不可用!");
            }
        }
        return false;
    }

    /**
     * 上报到店
     */
    private void requestDatasbdd(String orderId, ViewHolder holder) {
        // Every field is appended after "&" to BaseServerConfig.SBDD as a query parameter; unlike
        // the pickup and delivery calls, no token or coordinates are sent.
        String url = BaseServerConfig.SBDD + "&orderId=" + orderId + "&city=" + SpUtil.get("city", "") + "&mobile=" + SpUtil.get("mobile", "") + "&version=" + SpUtil.get("version", "");
        requestDataDaoDian(url,holder);
        LogUtil.i(TAG, url);
    }

    /**
     * 上报到店
     */
    private void requestDataDaoDian(String urls,ViewHolder holder) {
        // Checks connectivity again through ActivityUtil, then builds and queues the request on a
        // new thread.
        if (ActivityUtil.isNetworkAvailable(mContext)) {
            new Thread(() -> {
                // Empty body map, since all fields travel in the URL.
                HashMap<String, String> params = new HashMap<String, String>(0);

                NormalPostRequest normalPostRequest = new NormalPostRequest(urls, jsonObject -> {
                    try {
                        // On code "10000" resultCode is parsed into a DaoDianBean; any other code
                        // shows the server's message. Exceptions are only logged and a network
                        // error is ignored.
                        if (jsonObject.getString("code").equals("10000")) {
                            // The row is found through getAdapterPosition, not the bound position;
                            // if the row has left the adapter it returns NO_POSITION (-1), the
                            // list lookup throws, and the catch below logs it.
                            DaoDianBean daoDianBean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), DaoDianBean.class);
                            // Setting the row's time and the label sends the next tap on this row
                            // to pickup completion instead of another arrival report.
                            mList.get(holder.getAdapterPosition()).arrive_time = daoDianBean.dateArriveTime;
                            holder.textjd.setText("完成取货");



                            //上报到店后发出的事件
                            MessageEventDQH mMessageEventDQH = new MessageEventDQH("1");
                            // DQH and DU events, both carrying "1", are posted; pickup completion
                            // posts the same pair.
                            EventBus.getDefault().post(mMessageEventDQH);
                            MessageEventDU mMessageEventDU = new MessageEventDU("1");
                            EventBus.getDefault().post(mMessageEventDU);
                        } else {
                            Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception mE) {
                        LogUtil.e(TAG, "*********上报到店*******" + mE.getMessage());
                    }
                }, volleyError -> {
                }, params);
                // 30 second initial timeout with Volley's default retry count and backoff
                // multiplier; the other two requests use the same policy.
                normalPostRequest.setRetryPolicy(new DefaultRetryPolicy
                        (30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Adding to the shared application queue is what sends the request; the thread
                // ends right after.
                RiderApplication.getRequestQueue().add(normalPostRequest);

            }).start();
        } else {
            Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 完成取货
     */
    private void requestData(String orderId) {
        if (ActivityUtil.isNetworkAvailable(mContext)) {
            new Thread(() -> {
                // Here the fields travel in the POST body and the URL carries only the version.
                // "city" comes from ActivityUtil.getCity(), as in the delivery request.
                Map<String, String> params = new HashMap<String, String>(0);
                params.put("token", SpUtil.get("token", ""));
                params.put("mobile", SpUtil.get("mobile", ""));
                params.put("orderId", orderId);
                params.put("version", SpUtil.get("version", ""));
                params.put("xx", xxcc);
                params.put("yy", yycc);
                params.put("imei", SpUtil.get("imei", ""));
                params.put("token_time", TokenActivityUtil.Token_time(mContext));
                params.put("city", ActivityUtil.getCity());
                // wcqhurl repeats the body fields in URL form and is built only for the log line
                // below.
                String wcqhurl = BaseServerConfig.WCQH + "&mobile=" + SpUtil.get("mobile", "") + "&orderId=" + orderId + "&version=" + SpUtil.get("version", "") + "&xx=" + xxcc + "&yy=" + yycc + "&imei=" + SpUtil.get("imei", "") + "&token_time=" + TokenActivityUtil.Token_time(mContext) + "&city=" + ActivityUtil.getCity();
                LogUtil.i(TAG, "----完成取货-------" + wcqhurl);
                NormalPostRequest normalPostRequest = new NormalPostRequest(BaseServerConfig.WCQH + "&version=" + SpUtil.get("version", ""), jsonObject -> {
                    try {
                        // Code "10000" shows a toast, posts DQH and DU, then may open
                        // AddressMapActivity; "60001" shows the message and calls
                        // TokenActivityUtil.TokenActivity; "70001" calls LogUtils.login; any other
                        // code posts DU "1" and shows the message. JSON errors are printed and
                        // network errors ignored.
                        if ("10000".equals(jsonObject.getString("code"))) {
                            Toast.makeText(mContext, "完成取货", Toast.LENGTH_SHORT).show();

                            //完成取货，发出事件
                            MessageEventDQH mMessageEventDQH = new MessageEventDQH("1");
                            EventBus.getDefault().post(mMessageEventDQH);
                            MessageEventDU mMessageEventDU = new MessageEventDU("1");
                            EventBus.getDefault().post(mMessageEventDU);

                            // resultCode is itself a JSON string and is parsed a second time; a
                            // missing popup, title, shopxx or shopyy key throws JSONException
                            // after the events are already posted.
                            String resultCode = jsonObject.getString("resultCode");
                            JSONObject jsonObject1 = new JSONObject(resultCode);
                            if ("1".equals(jsonObject1.getString("popup"))) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, AddressMapActivity.class);
                                // Hands the popup's title and shop coordinates to
                                // AddressMapActivity as string extras.
                                intent.putExtra("title", jsonObject1.getString("title"));
                                intent.putExtra("shopxx", jsonObject1.getString("shopxx"));
                                intent.putExtra("shopyy", jsonObject1.getString("shopyy"));
                                mContext.startActivity(intent);
                            }
                        } else if ("60001".equals(jsonObject.getString("code"))) {
                            ToastUtil.showShortToast(mContext, jsonObject.getString("message"));
                            TokenActivityUtil.TokenActivity(mContext);
                        } else if ("70001".equals(jsonObject.getString("code"))) {
                            LogUtils.login(mContext);
                        } else {
                            MessageEventDU mMessageEventDU = new MessageEventDU("1");
                            EventBus.getDefault().post(mMessageEventDU);
                            Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, volleyError -> {
                }, params);
                normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RiderApplication.getRequestQueue().add(normalPostRequest);
            }).start();
        } else {
            Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 完成派单
     */
    private void requestDatapd(String orderId) {
        // Unlike requestData, every field, token and coordinates included, goes in the URL and the
        // body map stays empty.
        if (ActivityUtil.isNetworkAvailable(mContext)) {
            new Thread(() -> {
                HashMap<String, String> params = new HashMap<String, String>(0);
                String pdurl = BaseServerConfig.PSZ + "&mobile=" + SpUtil.get("mobile", "") + "&orderId=" + orderId + "&xx=" + xxcc + "&yy=" + yycc + "&imei=" + SpUtil.get("imei", "") + "&token=" + SpUtil.get("token", "") + "&token_time=" + TokenActivityUtil.Token_time(mContext) + "&city=" + ActivityUtil.getCity() + "&version=" + SpUtil.get("version", "");
                LogUtil.e(TAG, "完成派单" + orderId);
                NormalPostRequest normalPostRequest2 = new NormalPostRequest(pdurl, jsonObject -> {
                    try {
                        // Success posts PSZ "1" and DU "2", where every other handler posts DU
                        // "1"; codes "60001" and "70001" are handled as in requestData, and any
                        // other code shows the message and posts DU "1".
                        if ("10000".equals(jsonObject.getString("code"))) {
                            Toast.makeText(mContext, "完成派单", Toast.LENGTH_SHORT).show();
                            //完成派单，发出事件刷新界面
                            MessageEventPSZ mMessageEventPSZ = new MessageEventPSZ("1");
                            EventBus.getDefault().post(mMessageEventPSZ);
                            MessageEventDU mMessageEventDU = new MessageEventDU("2");
                            EventBus.getDefault().post(mMessageEventDU);
                        } else if ("60001".equals(jsonObject.getString("code"))) {
                            ToastUtil.showShortToast(mContext, jsonObject.getString("message"));
                            TokenActivityUtil.TokenActivity(mContext);
                        } else if ("70001".equals(jsonObject.getString("code"))) {
                            LogUtils.login(mContext);
                        } else {
                            Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            MessageEventDU mMessageEventDU = new MessageEventDU("1");
                            EventBus.getDefault().post(mMessageEventDU);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, volleyError -> {
                }, params);
                normalPostRequest2.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RiderApplication.getRequestQueue().add(normalPostRequest2);
            }).start();
        } else {
            Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Caches the row's views, found once by id, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView sjaddress1;
        private TextView sjtitle1;
        private final ImageView zhipai;
        private final ImageView zhuandan;
        private final ImageView yudd;
        private final TextView songdatime;
        private final TextView danhaov;
        private final TextView sjtitle;
        private final TextView sjaddress;
        private final TextView khaddress;
        private final TextView get_telephone_name;
        private final TextView get_telephone;
        private final TextView textjd;
        /**
         * Four navigation icons, wired in onBindViewHolder to merchant, shop, member and mobile
         * coordinates in that order.
         */
        private final ImageView imagsjdh;
        private final ImageView imagsjdh1;
        private final ImageView imagkhdh;
        private final ImageView imagkhdh1;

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

            get_telephone_name = (TextView) itemView.findViewById(R.id.get_telephone_name);
            get_telephone = (TextView) itemView.findViewById(R.id.get_telephone);

            textjd = (TextView) itemView.findViewById(R.id.textjd);

            imagsjdh = (ImageView) itemView.findViewById(R.id.imagsjdh);
            imagsjdh1 = (ImageView) itemView.findViewById(R.id.imagsjdh1);
            imagkhdh = (ImageView) itemView.findViewById(R.id.imagkhdh);
            imagkhdh1 = (ImageView) itemView.findViewById(R.id.imagkhdh1);

        }

    }

    /**
     * Sets the listener for tapped phone numbers; the phone handlers call it directly, so it must
     * be set before the list is shown.
     */
    public void setMsetONClick(setONClick setONClick) {
        msetONClick = setONClick;
    }

    /**
     * success receives the merchant phone and success1 the customer phone.
     */
    public interface setONClick {
        void success(String str);

        void success1(String str);
    }

}
