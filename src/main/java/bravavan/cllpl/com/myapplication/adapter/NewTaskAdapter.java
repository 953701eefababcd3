/*
 * Shows new orders in a list view and lets the user dial, open, accept or transfer each one.
 * getView fills a reused row from the order's flags and texts and attaches four click handlers:
 * dial a number taken from riderdata, open OrderDetails, accept the order, or open
 * ZhuanDanActivity. Accepting checks connectivity, shows a progress dialog and, when requestIdle
 * is true, requestData posts the order ID with stored credentials through the app's Volley queue.
 * The reply either posts an EventBus event and refreshes, hands off to token or login handling, or
 * shows the server message; a network error starts the mHandler toast countdown.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.common.base.util.ToastUtil;

import de.greenrobot.event.EventBus;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.activity.OrderDetails;
import bravavan.cllpl.com.myapplication.activity.ZhuanDanActivity;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.bean.NewTaskBean;
import bravavan.cllpl.com.myapplication.message.event.MessageEventXRW;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.AnimDrawableAlertDialogjd;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.LogUtils;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;

public class NewTaskAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Held by reference from the caller; setData appends to it and nothing here copies it.
     */
    private final List<NewTaskBean.Order> mList;
    private final Context mContext;
    private static final String TAG = "NewTaskAdapter";
    /**
     * Replaced with a new dialog on each accept click that passes the network check; the reply and
     * error paths dismiss only the dialog this field refers to when they run.
     */
    private AnimDrawableAlertDialogjd progressDrawableAlertDialog;

    /**
     * Cleared when a request thread starts and set back to true when its reply or network error
     * arrives, so clicks in between show the dialog but send nothing.
     */
    private boolean requestIdle = true;
    /**
     * Counts down the messages of one network error and is set back to 10 when they end.
     */
    private int recLen = 10;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread where the toast and dialog
     * calls belong.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Starting from 10, an error produces 9 messages one second apart (recLen 9 down to
            // 1), each toasting and dismissing. At 0 the chain stops and recLen starts again at
            // 10 for the next error.
            if (msg.what == 1) {
                recLen--;
                if (recLen > 0) {
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                    ToastUtil.showShortToast(mContext, "网络不稳定请保持良好网络");
                    progressDrawableAlertDialog.dismiss();
                } else {
                    recLen = 10;
                }
            }
        }
    };

    public NewTaskAdapter(Context context, List<NewTaskBean.Order> mList) {
        super();
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        this.mList = mList;
    }

    /**
     * Appends without calling notifyDataSetChanged; the rows appear only after the caller
     * notifies.
     */
    public void setData(List<NewTaskBean.Order> mlist2) {
        this.mList.addAll(mlist2);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mList != null) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row has all eighteen child views looked up once and kept in the tag; recycled rows
        // get them back from getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_newtasknew, null);
            holder.zhipai = (ImageView) convertView.findViewById(R.id.zhipai);
            holder.zhuandan = (ImageView) convertView.findViewById(R.id.zhuandan);
            holder.yudd = (ImageView) convertView.findViewById(R.id.yudd);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.danhao = (TextView) convertView.findViewById(R.id.danhao);
            holder.sjtitle = (TextView) convertView.findViewById(R.id.sjtitle);
            holder.songdatime = (TextView) convertView.findViewById(R.id.songdatime);
            holder.sjaddress = (TextView) convertView.findViewById(R.id.sjaddress);
            holder.imag_miao = (ImageView) convertView.findViewById(R.id.imag_miao);
            holder.imag_tuan = (ImageView) convertView.findViewById(R.id.imag_tuan);
            holder.sjdistance = (TextView) convertView.findViewById(R.id.sjdistance);
            holder.khaddress = (TextView) convertView.findViewById(R.id.khaddress);
            holder.khdistance = (TextView) convertView.findViewById(R.id.khdistance);
            holder.textzd = (TextView) convertView.findViewById(R.id.textzd);
            holder.textzt = (TextView) convertView.findViewById(R.id.textzt);
            holder.textjd = (TextView) convertView.findViewById(R.id.textjd);
            holder.linearsq = (RelativeLayout) convertView.findViewById(R.id.linearsq);
            holder.imagpao = (ImageView) convertView.findViewById(R.id.imagpao);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The constant comes first, so a null flag takes the else branch.
            if ("1".equals(mList.get(position).miao)) {
                holder.imag_miao.setVisibility(View.VISIBLE);
            } else {
                holder.imag_miao.setVisibility(View.GONE);
            }
            if ("1".equals(mList.get(position).tuan)) {
                holder.imag_tuan.setVisibility(View.VISIBLE);
            } else {
                holder.imag_tuan.setVisibility(View.GONE);
            }
            // rider_state picks one of three badges and the accept button background: "1" shows
            // zhipai, "3" shows yudd with the jiedanh background, and any other value, null
            // included, shows zhuandan. Every branch sets all four, so a recycled row carries
            // nothing over.
            if ("1".equals(mList.get(position).rider_state)) {
                holder.zhipai.setVisibility(View.VISIBLE);
                holder.zhuandan.setVisibility(View.GONE);
                holder.yudd.setVisibility(View.GONE);
                holder.textjd.setBackgroundResource(R.drawable.jiedan);
            } else if ("3".equals(mList.get(position).rider_state)) {
                holder.zhipai.setVisibility(View.GONE);
                holder.zhuandan.setVisibility(View.GONE);
                holder.yudd.setVisibility(View.VISIBLE);
                holder.textjd.setBackgroundResource(R.drawable.jiedanh);
            } else {
                holder.zhipai.setVisibility(View.GONE);
                holder.zhuandan.setVisibility(View.VISIBLE);
                holder.yudd.setVisibility(View.GONE);
                holder.textjd.setBackgroundResource(R.drawable.jiedan);
            }
            // The same "3" state picks c_time for songdatime; every other state shows delaydata.
            if ("3".equals(mList.get(position).rider_state)) {
                holder.songdatime.setText(mList.get(position).c_time);
            } else {
                holder.songdatime.setText(mList.get(position).delaydata);
            }

            if ("6".equals(mList.get(position).ific)) {
                holder.imagpao.setVisibility(View.VISIBLE);
            } else {
                holder.imagpao.setVisibility(View.GONE);
            }

            // Only an exactly empty riderdata gets the fixed label; any other value, null
            // included, is passed to setText as it is.
            if ("".equals(mList.get(position).riderdata)) {
                holder.textzt.setText("系统派");
            } else {
                holder.textzt.setText(mList.get(position).riderdata);
            }

            holder.sjtitle.setText(Objects.toString(mList.get(position).title, "").trim());
            holder.danhao.setText("#" + Objects.toString(mList.get(position).order_on, "").trim());
            holder.time.setText("派单时间:" + Objects.toString(mList.get(position).jie_time, "").trim());
            holder.sjaddress.setText(mList.get(position).address_u);
            holder.khaddress.setText(mList.get(position).s_address);
            // distance_m must be a whole-number string; a blank or non-numeric value throws
            // NumberFormatException, which the outer catch logs, leaving this row's remaining text
            // and all four click listeners as the recycled view had them.
            int distance_m = Integer.parseInt(mList.get(position).distance_m.trim());
            if (distance_m < 1000) {
                holder.sjdistance.setText(mList.get(position).distance_m.trim() + "m");
            } else {
                // Metres become kilometres with one decimal: 1234 gives round(12.34) = 12, then
                // 1.2, shown as "1.2km"; 1950 gives round(19.5) = 20, shown as "2.0km"; 999 stays
                // "999m".
                double distance = Math.round(distance_m / 100.0) / 10.0;
                holder.sjdistance.setText(distance + "km");
            }

            // distance goes through the same parse, threshold and rounding as distance_m above,
            // into khdistance.
            int distanceh = Integer.parseInt(mList.get(position).distance.trim());
            if (distanceh < 1000) {
                holder.khdistance.setText(mList.get(position).distance.trim() + "m");
            } else {
                double distance = Math.round(distanceh / 100.0) / 10.0;
                holder.khdistance.setText(distance + "km");
            }

            // Copied into finals at bind time so each listener acts on the order this row shows
            // now; the listeners are set again on every bind, replacing those of the item the
            // recycled view held.
            final String orderId = mList.get(position).orderId;
            final String riderdata = mList.get(position).riderdata;
            holder.textzt.setOnClickListener(v -> {
                // Only riderdata of at least 11 characters holds a phone number to dial.
                if (riderdata != null && riderdata.length() >= 11) {
                    // the last 11 characters hold the phone number
                    String phone = riderdata.substring(riderdata.length() - 11);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));
                    mContext.startActivity(intent);
                }
            });

            holder.linearsq.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, OrderDetails.class);
                    intent.putExtra("orderId", orderId);
                    // Fixed extras "1" and "1" for OrderDetails, where MyAccountAdapter sends "2"
                    // and "4".
                    intent.putExtra("pdzt", "1");
                    intent.putExtra("pdjd", "1");
                    mContext.startActivity(intent);
                }
            });

            holder.textjd.setOnClickListener(v -> {
                // A null ConnectivityManager does nothing; a missing or unconnected network shows
                // a toast; a connected network whose state is not CONNECTED also does nothing.
                ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService
                        (Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        if (info.getState() == NetworkInfo.State.CONNECTED) {
                            try {
                                progressDrawableAlertDialog = new AnimDrawableAlertDialogjd(mContext);
                                progressDrawableAlertDialog.show();
                                progressDrawableAlertDialog.text("网络不稳定正在拼命连接服务器,请耐心等待!");

                                // The dialog is shown even when requestIdle is false, and only the
                                // response code or the error handler dismisses it.
                                if (requestIdle) {
                                    requestData(orderId);
                                }
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
                    }
                }

            });

            holder.textzd.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(mContext, ZhuanDanActivity.class);
                intent.putExtra("orderId", orderId);
                // pd "0" is passed as a fixed extra to ZhuanDanActivity for every row.
                intent.putExtra("pd", "0");
                mContext.startActivity(intent);
            });
        } catch (Exception e) {
            // Any failure while binding lands here and is only logged; the row is still returned
            // with whatever it holds.
            LogUtil.e(TAG, "------NewTaskAdapter Exception-----" + e.getMessage());
        }
        return convertView;
    }

    /**
     * Sends the accept request for one order. Its own connectivity check through ActivityUtil
     * comes after the click handler's; when offline it only toasts. Otherwise a new thread clears
     * requestIdle, builds the POST parameters from SpUtil values, the token time, the city and the
     * order ID, and adds the request to the shared queue, whose reply or error lands in the
     * lambdas below.
     */
    private void requestData(String mOrderId) {
        if (!ActivityUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            final String URL = BaseServerConfig.JD;
            new Thread(() -> {
                // Cleared on the worker thread, so the flag is already false when the request
                // joins the queue; the reply branches and the error callback set it back to true.
                requestIdle = false;

                HashMap<String, String> params = new HashMap<>();
                params.put("mobile", SpUtil.get("mobile", ""));
                params.put("orderId", mOrderId);
                params.put("token", SpUtil.get("token", ""));
                params.put("token_time", TokenActivityUtil.Token_time(mContext));
                params.put("city", ActivityUtil.getCity());
                params.put("imei", SpUtil.get("imei", ""));
                // Logs the request to standard output with the token replaced by ***; the other
                // parameter values are printed as they are.
                System.out.println("接单接口:" + URL + "&city=" + ActivityUtil.getCity() + "&mobile=" +
                        SpUtil.get("mobile", "") + "&orderId=" + mOrderId + "&token=***"
                        + "&token_time=" + TokenActivityUtil.Token_time(mContext) + "&imei=" + SpUtil.get("imei", ""));
                // The stored version is appended to the URL, while the other values go as POST
                // parameters through NormalPostRequest.
                NormalPostRequest normalPostRequest = new NormalPostRequest(URL + "&version=" + SpUtil.get("version", ""),
                        response -> {
                            try {
                                // Code 10000 toasts, posts a MessageEventXRW with "1" on EventBus,
                                // dismisses the dialog, frees the flag and refreshes the list;
                                // 60001 and 70001 hand off to TokenActivityUtil and LogUtils.login
                                // without dismissing the dialog; any other code dismisses it and
                                // toasts the server's message.
                                if ("10000".equals(response.getString("code"))) {
                                    Toast.makeText(mContext, "接单成功", Toast.LENGTH_SHORT).show();
                                    MessageEventXRW messageEventXRW = new MessageEventXRW("1");
                                    EventBus.getDefault().post(messageEventXRW);
                                    progressDrawableAlertDialog.dismiss();
                                    requestIdle = true;
                                    notifyDataSetChanged();
                                } else if ("60001".equals(response.getString("code"))) {
                                    requestIdle = true;
                                    TokenActivityUtil.TokenActivity(mContext);
                                } else if ("70001".equals(response.getString("code"))) {
                                    requestIdle = true;
                                    LogUtils.login(mContext);
                                } else {
                                    requestIdle = true;
                                    progressDrawableAlertDialog.dismiss();
                                    Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A reply missing its code field lands here with requestIdle still
                                // false; one missing only message in the last branch has already
                                // freed the flag and dismissed the dialog.
                                e.printStackTrace();
                            }
                        }, error -> {
                            requestIdle = true;
                            // Hands the error to mHandler, whose message 1 toasts and dismisses
                            // the dialog on a one-second chain.
                            mHandler.sendEmptyMessage(1);
                        }, params);
                // 30 s timeout with one retry and a 1.0 multiplier, so the error callback can
                // arrive about 90 s after the click.
                normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RiderApplication.getRequestQueue().add(normalPostRequest);
            }).start();
        }
    }

    static class ViewHolder {
        TextView time, danhao, sjtitle, songdatime, sjaddress, sjdistance, khaddress, khdistance, textzd, textzt, textjd;
        RelativeLayout linearsq;
        ImageView imag_miao, imag_tuan, zhipai, zhuandan, yudd;
        ImageView imagpao;
    }

}
