/*
 * Shows recommended order groups in a list, one row per group, each row holding a stack of
 * sub-order views built from the group's goor list plus a textjd button that submits the group
 * through requestData. Tapping a sub-order's relativeXq area runs requestCheck, which on success
 * opens MapQDActivity with the whole goor list. Tapping the voice icon plays that sub-order's
 * rediorunleg audio through the shared Player. Both requests build a Volley post on a new thread
 * and queue it. Their callbacks post MessageEventQD (and MessageEventDQH when requestData
 * succeeds) on the default EventBus and call notifyDataSetChanged.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.common.base.util.ToastUtil;

import de.greenrobot.event.EventBus;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.activity.MapQDActivity;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.bean.RecommendBean;
import bravavan.cllpl.com.myapplication.message.event.MessageEventDQH;
import bravavan.cllpl.com.myapplication.message.event.MessageEventQD;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.LogUtils;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.Player;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RecommendAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<RecommendBean> list;
    private final Context mContext;
    private int lastIndex;
    private static final String TAG = "RecommendAdapter";
    /**
     * Supplied by the caller and shared by all rows, so a voice clip started from any row goes
     * through this one Player.
     */
    private final Player player;

    public RecommendAdapter(Context mContext, List<RecommendBean> list, Player player) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.list = list;
        this.player = player;
    }

    /**
     * Appends to the list passed to the constructor, so the caller's list grows too.
     * notifyDataSetChanged is not called here, so the caller must trigger the refresh.
     */
    public void setData(List<RecommendBean> paramList) {
        list.addAll(paramList);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecommendAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new RecommendAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.recommend_item, null);
            holder.textjd = convertView.findViewById(R.id.textjd);
            holder.item_order_add_all_layout = convertView.findViewById(R.id.item_order_add_all_layout);
            convertView.setTag(holder);
        } else {
            holder = (RecommendAdapter.ViewHolder) convertView.getTag();
        }
        try{
            // The whole goor list is handed to every sub-order's detail click, so MapQDActivity
            // receives the full group whichever sub-order was tapped. If the list is not
            // Serializable, the cast throws and the rest of the binding is skipped.
            final Serializable goorList = (Serializable) list.get(position).goor;
            // A recycled row still holds the previous group's sub-order views; without clearing
            // them, the new views would be appended below the old ones.
            holder.item_order_add_all_layout.removeAllViews();
            for (int j = 0; j < list.get(position).goor.size(); j++) {
                // lastIndex is a field, not a local. After the loop it equals goor.size() - 1.
                // With an empty goor the loop never sets it, so it keeps the value from an earlier
                // getView call and is not read below.
                lastIndex = j;
                LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.recommend_item_item,null);
                ImageView zhipai = layout.findViewById(R.id.zhipai);
                ImageView yudd = layout.findViewById(R.id.yudd);
                ImageView imagpao = layout.findViewById(R.id.imagpao);
                ImageView img_miao = layout.findViewById(R.id.imag_miao);
                ImageView img_tuan = layout.findViewById(R.id.imag_tuan);
                TextView songdatime = layout.findViewById(R.id.songdatime);
                TextView danhaov = layout.findViewById(R.id.danhaov);
                TextView songdatime3 = layout.findViewById(R.id.songdatime3);
                TextView sjtitle = layout.findViewById(R.id.sjtitle);
                TextView sjaddress = layout.findViewById(R.id.sjaddress);
                TextView khaddress = layout.findViewById(R.id.khaddress);
                RelativeLayout relativeXq = layout.findViewById(R.id.relativexq);
                RelativeLayout relativeTou = layout.findViewById(R.id.relativetou);
                ImageView imgYuyin = layout.findViewById(R.id.img_yuyin);

                // ==========================
                //   是否有语音地址
                // ==========================
                if("".equals(list.get(position).goor.get(j).member_address) && list.get(position).goor.get(j).rediorunleg != null){
                    imgYuyin.setVisibility(View.VISIBLE);
                    khaddress.setVisibility(View.GONE);
                }else{
                    imgYuyin.setVisibility(View.GONE);
                    khaddress.setVisibility(View.VISIBLE);
                }

                //预定单还是指派单
                if ("1".equals(list.get(position).goor.get(j).predetermined)) {
                    zhipai.setVisibility(View.GONE);
                    yudd.setVisibility(View.VISIBLE);
                    relativeTou.setBackgroundColor(Color.parseColor("#fce8d7"));

                } else {
                    zhipai.setVisibility(View.VISIBLE);
                    yudd.setVisibility(View.GONE);
                    relativeTou.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                //是否跑腿单
                if ("6".equals(list.get(position).goor.get(j).ific)) {
                    imagpao.setVisibility(View.VISIBLE);
                } else {
                    imagpao.setVisibility(View.GONE);
                }
                //是否秒单
                if ("1".equals(list.get(position).goor.get(j).second)) {
                    img_miao.setVisibility(View.VISIBLE);
                } else {
                    img_miao.setVisibility(View.GONE);
                }
                //是否拼单
                if ("1".equals(list.get(position).goor.get(j).regiments)) {
                    img_tuan.setVisibility(View.VISIBLE);
                } else {
                    img_tuan.setVisibility(View.GONE);
                }

                songdatime.setText(list.get(position).goor.get(j).da_time);
                // The order number is shown as "#" plus order_on, and place_time gets a fixed
                // label prefix. A null field shows as the text "null" through string
                // concatenation.
                danhaov.setText("#" + list.get(position).goor.get(j).order_on);
                songdatime3.setText("下单时间:" + list.get(position).goor.get(j).place_time);
                sjtitle.setText(list.get(position).goor.get(j).market_name);
                sjaddress.setText(list.get(position).goor.get(j).market_address);
                khaddress.setText(list.get(position).goor.get(j).member_address);

                // A copy of j is needed because the lambda can capture only effectively final
                // locals, and the loop variable changes each iteration.
                int index = j;
                imgYuyin.setOnClickListener((v) -> {
                    // 播放
                    new Thread(() -> {
                        String rediorunleg = list.get(position).goor.get(index).rediorunleg;
                        if(rediorunleg != null && !rediorunleg.isEmpty()){
                            player.playUrl("http://image2.example" + rediorunleg);
                        }
                    }).start();
                });
                final String orderid = list.get(position).goor.get(j).orderid;
                // Each relativeXq captures its own sub-order's orderid but the group's full goor
                // list.
                relativeXq.setOnClickListener((v) -> requestCheck(orderid, goorList));
                holder.item_order_add_all_layout.addView(layout);
            }
            // The button background follows only the last sub-order's predetermined flag; a group
            // with no sub-orders takes the plain one.
            if (!list.get(position).goor.isEmpty() && "1".equals(list.get(position).goor.get(lastIndex).predetermined)) {
                holder.textjd.setBackgroundResource(R.drawable.jiedanh);
            } else {
                holder.textjd.setBackgroundResource(R.drawable.jiedan);
            }
            // Submitting needs an active network reported as CONNECTED. With no active or
            // connected network a toast is shown; if the ConnectivityManager is null or the state
            // is anything but CONNECTED, the tap does nothing.
            holder.textjd.setOnClickListener((v) -> {
                ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        NetworkInfo.State netWorkState = info.getState();
                        if (netWorkState == NetworkInfo.State.CONNECTED) {
                            try {
                                // The group is submitted with its own id and the first sub-order's
                                // orderid. An empty goor makes get(0) throw, the catch absorbs it,
                                // and no request is sent.
                                requestData(list.get(position).id, list.get(position).goor.get(0).orderid);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch(Exception e){

        }
        return convertView;
    }

    static class ViewHolder {
        private LinearLayout item_order_add_all_layout;
        private TextView textjd;
    }

    /**
     * 详情
     */
    private void requestCheck(String orderid, Serializable serializable) {
        // Sends a check for one orderid and, when the server answers code "10000", opens
        // MapQDActivity. Without a network it only shows a toast and returns.
        if (!ActivityUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(() -> {
            String version = SpUtil.get("version", "");
            // All inputs travel in the query string appended to BaseServerConfig.JCQD, so the
            // parameter map posted below stays empty.
            String URL = BaseServerConfig.JCQD +           //详情
                    "&city=" + ActivityUtil.getCity() + "&orderId=" + orderid
                    + "&version=" + version;
            LogUtil.i(TAG, "---推荐单抢单-----" + URL);
            Map<String, String> Params = new HashMap<>(0);
            NormalPostRequest normalPostRequest = new NormalPostRequest(URL, (response) -> {
                try {
                    if ("10000".equals(response.getString("code"))) {
                        Intent intent = new Intent();
                        // xx and yy come from the stored wmxx and wmyy values, or empty strings
                        // when those are unset. mList carries the group's goor list.
                        intent.putExtra("xx", SpUtil.get("wmxx", ""));
                        intent.putExtra("yy", SpUtil.get("wmyy", ""));
                        System.out.println("---------五秒定位----------xx:" + SpUtil.get("wmxx", "") + "  yy:" + SpUtil.get("wmyy", ""));
                        intent.putExtra("mList", serializable);
                        intent.setClass(mContext, MapQDActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        // Any other code shows the server message, posts MessageEventQD("1") and
                        // redraws the list. A response without code or message makes getString
                        // throw JSONException, which is only printed.
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                        MessageEventQD messageEventQD = new MessageEventQD("1");
                        EventBus.getDefault().post(messageEventQD);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, (error) -> {
            }, Params);
            // Sets a 30000 ms initial timeout with Volley's default retry count and backoff
            // multiplier. The error listener above is empty, so a failed request changes nothing
            // on screen.
            normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RiderApplication.getRequestQueue().add(normalPostRequest);
        }).start();
    }

    /**
     * 推荐单抢单
     */
    private void requestData(String id, String Orderid) {
        // Submits a group by its id and an orderId, with special handling for four response codes.
        // Like requestCheck, it returns with a toast when no network is available and otherwise
        // queues a Volley post from a new thread.
        if (!ActivityUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(() -> {
            // Unlike in requestCheck, the fields are posted in this map. token falls back to "1"
            // when unset, and the other stored values fall back to empty strings.
            Map<String, String> Params = new HashMap<>(8);
            Params.put("mobile", SpUtil.get("mobile", ""));
            Params.put("id", id);
            Params.put("version", SpUtil.get("version", ""));
            Params.put("token", SpUtil.get("token", "1"));
            Params.put("token_time", TokenActivityUtil.Token_time(mContext));
            Params.put("imei", SpUtil.get("imei", ""));
            Params.put("city", ActivityUtil.getCity());
            // A null Orderid sends the group id as orderId instead; for example, id "42" with no
            // orderid posts orderId "42".
            if (Orderid != null) {
                Params.put("orderId", Orderid);
            } else {
                Params.put("orderId", id);
            }
            // Built only for the log line. It mirrors some of the posted fields but is not the
            // request URL, and a null Orderid appears in it as "null".
            String logUrl = BaseServerConfig.QD +
                    "&city=" + ActivityUtil.getCity() + "&mobile=" + SpUtil.get("mobile", "") + "&id="
                    + id + "&orderId=" + Orderid + "&version=" + SpUtil.get("version", "");
            LogUtil.i(TAG, "抢单：" + logUrl);
            NormalPostRequest normalPostRequest = new NormalPostRequest(BaseServerConfig.QD, (response) -> {
                try {
                    // Code "10000" shows the message, posts MessageEventQD("1") and
                    // MessageEventDQH("1"), and redraws the list.
                    if ("10000".equals(response.getString("code"))) {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                        MessageEventQD messageEventQD = new MessageEventQD("1");
                        EventBus.getDefault().post(messageEventQD);
                        notifyDataSetChanged();
                        MessageEventDQH messageEventDQH = new MessageEventDQH("1");
                        EventBus.getDefault().post(messageEventDQH);
                    } else if ("60000".equals(response.getString("code"))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        TextView textView = new TextView(mContext);
                        textView.setText("提示");
                        textView.setTextSize(22);
                        textView.setPadding(64, 55, 10, 0);
                        textView.setTextColor(Color.parseColor("#fd4646"));
                        builder.setCustomTitle(textView);
                        builder.setMessage(response.getString("message"));
                        builder.setPositiveButton("确定", (dialog, which) -> {
                        });
                        builder.setCancelable(false).create();
                        builder.show();
                        MessageEventQD messageEventQD = new MessageEventQD("1");
                        EventBus.getDefault().post(messageEventQD);
                        notifyDataSetChanged();
                    } else if ("60001".equals(response.getString("code"))) {
                        ToastUtil.showShortToast(mContext, response.getString("message"));
                        TokenActivityUtil.TokenActivity(mContext);
                    } else if ("70001".equals(response.getString("code"))) {
                        LogUtils.login(mContext);
                    } else {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                        MessageEventQD messageEventQD = new MessageEventQD("1");
                        EventBus.getDefault().post(messageEventQD);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, (error) -> {
                // A request failure posts MessageEventQD("1") without redrawing the list or
                // showing anything to the user.
                System.out.println("抢单接口错误");
                MessageEventQD messageEventQD = new MessageEventQD("1");
                EventBus.getDefault().post(messageEventQD);
            }, Params);
            normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RiderApplication.getRequestQueue().add(normalPostRequest);
        }).start();
    }

}
