/*
 * Binds a list of in-distribution order records to list rows, one row per record, reusing row
 * views through a holder kept in each view's tag. getView picks the badges and status icons to
 * show from string codes on each record, formats the distance, colours delayed orders, and wires
 * click listeners. Those listeners dial phone numbers, open a map at stored coordinates, open the
 * order-details screen, or play a voice recording on a background thread through the shared
 * Player. The caller's list is held directly and setData appends to it, so rows change only after
 * the caller refreshes the adapter.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.common.base.util.ToastUtil;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.activity.OrderDetails;
import bravavan.cllpl.com.myapplication.bean.InDistributionBean;
import bravavan.cllpl.com.myapplication.util.AmapOpenUtil;
import bravavan.cllpl.com.myapplication.util.LogUtil;
import bravavan.cllpl.com.myapplication.util.NotificationHelper;
import bravavan.cllpl.com.myapplication.util.Player;

import java.util.List;
import java.util.Objects;

public class InDistributionAdapter extends BaseAdapter {
    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private final LayoutInflater inflater;
    private final Context mContext;
    /**
     * The caller's list object itself is stored, not a copy, so changes on either side are seen by
     * both; it must be non-null, since getCount calls size() on it without a check.
     */
    private final List<InDistributionBean> mList;
    /**
     * Assigned only inside sendNotificationTokouRenminbi, where each call replaces the previous
     * helper.
     */
    private NotificationHelper mNotificationHelper;
    /**
     * Shared player passed in by the caller; the voice icon's listener calls it from a new
     * background thread on each click.
     */
    private final Player player;

    private static final String TAG = "InDistributionAdapter";

    public InDistributionAdapter(Context context, List<InDistributionBean> list,Player player){
        this.mContext=context;
        this.inflater= LayoutInflater.from(mContext);
        this.mList=list;
        this.player=player;
    }

    /**
     * Appends without clearing, so repeated calls keep duplicates; it does not itself tell the
     * list view to redraw.
     */
    public void setData(List<InDistributionBean> data) {
        mList.addAll(data);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // An index outside the list still throws, as the null check only covers a missing list.
        return mList!=null?mList.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable when records are added or
        // reordered.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // The holder is built and its views looked up only when a new row is inflated; recycled
        // rows fetch it back from the tag.
        if (view==null){
            holder=new ViewHolder();
            view=inflater.inflate(R.layout.item_indistributionnew,null);
            holder.zhipai=view.findViewById(R.id.zhipai);
            holder.zhuandan=view.findViewById(R.id.zhuandan);
            holder.danhao=view.findViewById(R.id.danhao);
            holder.time=view.findViewById(R.id.time);
            holder.sjtitle=view.findViewById(R.id.sjtitle);
            holder.sjaddress=view.findViewById(R.id.sjaddress);
            holder.distance=view.findViewById(R.id.distance);
            holder.yudd=view.findViewById(R.id.yudd);
            holder.songdatime=view.findViewById(R.id.songdatime);
            holder.imag_miao=view.findViewById(R.id.imag_miao);
            holder.imag_tuan=view.findViewById(R.id.imag_tuan);
            holder.linear_dh=view.findViewById(R.id.linear_dh);
            holder.linear_xdlx=view.findViewById(R.id.linear_xdlx);
            holder.linear_khlx=view.findViewById(R.id.linear_khlx);
            holder.imagpao=view.findViewById(R.id.imagpao);
            holder.relativexq=view.findViewById(R.id.relativexq);
            holder.relativetou=view.findViewById(R.id.relativetou);
            holder.textzt=view.findViewById(R.id.textzt);
            holder.relative_zt=view.findViewById(R.id.relative_zt);
            holder.zhipaih=view.findViewById(R.id.zhipaih);
            holder.img_yuyin=view.findViewById(R.id.img_yuyin);
            view.setTag(holder);
        }else {
            holder= (ViewHolder) view.getTag();
        }

        // Any exception, such as a non-numeric distance, ends binding at that point. Later fields
        // and listeners are then left as the recycled view had them, and only a log line is
        // written.
        try{
            //语音下单
            if ("9".equals(mList.get(i).ific)){
                // ific "9" marks a voice order, which shows the voice icon in place of the shop
                // title and address; both branches set all three views because a recycled row may
                // still carry the other state.
                holder.img_yuyin.setVisibility(View.VISIBLE);
                holder.sjtitle.setVisibility(View.GONE);
                holder.sjaddress.setVisibility(View.GONE);

            }else{
                holder.img_yuyin.setVisibility(View.GONE);
                holder.sjtitle.setVisibility(View.VISIBLE);
                holder.sjaddress.setVisibility(View.VISIBLE);

            }

            // Each flag shows its badge only for the exact string "1"; null or any other value
            // hides it.
            if ("1".equals(mList.get(i).miao)) {
                holder.imag_miao.setVisibility(View.VISIBLE);

            }else{
                holder.imag_miao.setVisibility(View.GONE);
            }
            if ("1".equals(mList.get(i).tuan)) {
                holder.imag_tuan.setVisibility(View.VISIBLE);

            }else{
                holder.imag_tuan.setVisibility(View.GONE);
            }
            // rider_state "1" shows zhipai, "3" shows yudd, and any other value, null included,
            // shows zhuandan; zhipai's visibility is set again by the delay check below, which
            // decides its final state.
            if ("1".equals(mList.get(i).rider_state)) {
                holder.zhipai.setVisibility(View.VISIBLE);
                holder.zhuandan.setVisibility(View.GONE);
                holder.yudd.setVisibility(View.GONE);
            }else if("3".equals(mList.get(i).rider_state)){
                holder.zhipai.setVisibility(View.GONE);
                holder.zhuandan.setVisibility(View.GONE);
                holder.yudd.setVisibility(View.VISIBLE);
            } else {
                holder.zhipai.setVisibility(View.GONE);
                holder.zhuandan.setVisibility(View.VISIBLE);
                holder.yudd.setVisibility(View.GONE);
            }


            // Objects.toString maps a null name to an empty string so that trim() cannot throw.
            holder.sjtitle.setText(Objects.toString(mList.get(i).address_name, "").trim()+"");

            holder.danhao.setText("#"+Objects.toString(mList.get(i).order_on, "").trim()+"");
            // A null jie_time is concatenated as the text "null".
            holder.time.setText("派单时间:"+mList.get(i).jie_time);
            holder.sjaddress.setText(mList.get(i).address);
            // A null or non-numeric distance throws here and skips the rest of the binding; below
            // 1000 the raw metre value is shown, otherwise it is rounded to one decimal km, e.g.
            // 12345 gives round(123.45)=123, then 12.3km, and 1000 gives 1.0km.
            int distance_int = Integer.parseInt(mList.get(i).distance.trim());
            if (distance_int < 1000) {
                holder.distance.setText(mList.get(i).distance.trim() + "m");
            } else {
                double num = Math.round(distance_int / 100.0) / 10.0;
                holder.distance.setText(num + "km");
            }
            // Orders in rider_state "3" show c_time in the delivery-time field, and all others
            // show delaydata.
            if ("3".equals(mList.get(i).rider_state)){
                holder.songdatime.setText(mList.get(i).c_time);
            }else{
                holder.songdatime.setText(mList.get(i).delaydata);
            }

            if ("6".equals(mList.get(i).ific)) {
                holder.imagpao.setVisibility(View.VISIBLE);
            }else{
                holder.imagpao.setVisibility(View.GONE);
            }

            // An empty riderdata shows the fixed system-dispatch label; any other value, null
            // included, is passed to setText as it is.
            if ("".equals(mList.get(i).riderdata)){
                holder.textzt.setText("系统派");
            }else{

                holder.textzt.setText(mList.get(i).riderdata);
            }
            //延迟订单
            if ("1".equals(mList.get(i).delay)){
                // delay "1" swaps zhipai for zhipaih and tints the header and texts red; the else
                // branch restores the default colours, so a recycled row never keeps the red.
                holder.zhipai.setVisibility(View.GONE);
                holder.zhipaih.setVisibility(View.VISIBLE);
                holder.relativetou.setBackgroundColor(Color.parseColor("#ffd9d8"));
                holder.songdatime.setTextColor(Color.parseColor("#db2b14"));
                holder.danhao.setTextColor(Color.parseColor("#db2b14"));
            } else {
                holder.zhipai.setVisibility(View.VISIBLE);
                holder.zhipaih.setVisibility(View.GONE);
                holder.relativetou.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.songdatime.setTextColor(Color.parseColor("#4d4d4d"));
                holder.danhao.setTextColor(Color.parseColor("#262626"));
            }
            // Copied into final locals so the listeners below use the record's values at bind
            // time.
            final String orderId=mList.get(i).orderId;
            final String mobile=mList.get(i).mobile;
            final String xx=mList.get(i).xx;
            final String yy=mList.get(i).yy;
            final String mobile_xx=mList.get(i).mobile_xx;
            final String mobile_yy=mList.get(i).mobile_yy;
            final String riderdata=mList.get(i).riderdata;
            holder.textzt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dials the last 11 characters of riderdata; a shorter or null one holds no
                    // phone number and dials nothing.
                    if (riderdata != null && riderdata.length() >= 11){
                        String phoneNum = riderdata.substring(riderdata.length()-11);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        mContext.startActivity(intent);
                    }
                }
            });
            holder.img_yuyin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other listeners, this one reads mList.get(i) when clicked, on a
                    // new thread, so it sees the list as it is at that moment; a missing or empty
                    // path plays nothing.
                    new Thread(() -> {
                        String rediorunleg = mList.get(i).rediorunleg;
                        if (rediorunleg==null || rediorunleg.isEmpty()){
                            return;
                        }
                        player.playUrl("http://media.example" + rediorunleg);
                    }).start();
                }
            });
            holder.linear_khlx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                        // Empty or "0.000000" in either coordinate counts as no location; any
                        // other text, including null or "0", is handed to the map helper.
                        if ("".equals(xx)||"0.000000".equals(xx)||"0.000000".equals(yy)||"".equals(yy)){
                            ToastUtil.showShortToast(mContext,"暂无经纬度无法查看路线");
                        }else{
                            AmapOpenUtil.OpenAmapWithXxYy(mContext,xx,yy);
                        }

                    }
            });
            holder.linear_xdlx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same missing-location rule as above, applied to the mobile coordinates.
                    if ("".equals(mobile_xx)||"0.000000".equals(mobile_xx)||"0.000000".equals(mobile_yy)||"".equals(mobile_yy)){
                        ToastUtil.showShortToast(mContext,"暂无经纬度无法查看路线");
                    }else{
                        AmapOpenUtil.OpenAmapWithXxYy(mContext,mobile_xx,mobile_yy);
                    }
                }
            });

            holder.relativexq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The details screen gets the order id plus the fixed extras pdzt "2" and pdjd
                    // "3".
                    intent.setClass(mContext, OrderDetails.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("pdzt", "2");
                    intent.putExtra("pdjd", "3");
                    mContext.startActivity(intent);
                }
            });
            holder.linear_dh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call; a null or empty mobile shows a toast.
                    if (!"".equals(mobile) && mobile != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + mobile));
                        mContext.startActivity(intent);
                    }else{
                        ToastUtil.showShortToast(mContext,"暂无送货电话");
                    }

                }
            });
        } catch (Exception e1) {
            // Only the exception message is logged; the stack trace is not written.
            LogUtil.e(TAG,"-------InDistribution Exception 1-----"+e1.getMessage());
        }

        // The view is returned even if binding stopped early, so the row still appears with partly
        // stale content.
        return view;
    }

    /**
     * Builds the notification sound URI from the app's raw resource and creates a fresh helper on
     * every call. The completion listener is attached only if the helper holds a player, and it
     * stops that player once playback finishes.
     */
    private void sendNotificationTokouRenminbi(Context context) {
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.newvioce);
        mNotificationHelper = new NotificationHelper(context,soundUri);
        NotificationCompat.Builder nb = mNotificationHelper.getNotification("配送助手", "配送助手app正在运行", soundUri);
        mNotificationHelper.notify(1, nb);
        if (mNotificationHelper != null) {
            if (mNotificationHelper.mPlayer != null) {
                mNotificationHelper.mPlayer.setOnCompletionListener((MediaPlayer mp) -> mNotificationHelper.stopMediaPlayer(mp));
            }
        }
    }

    /**
     * Caches the row's child views so that findViewById runs once per inflated row and not on
     * every bind.
     */
    static class ViewHolder {
        private ImageView imag_tuan;
        private  ImageView imagpao;
        private ImageView zhipai;
        private ImageView zhuandan;
        private  TextView danhao;
        private  TextView time;
        private  TextView sjtitle;
        private  TextView sjaddress;
        private  TextView distance;
        private ImageView yudd;
        private  TextView songdatime;
        private  ImageView imag_miao;
        private LinearLayout linear_xdlx;
        private LinearLayout linear_khlx;
        private RelativeLayout relativetou;
        private LinearLayout linear_dh;
        private TextView textzt;
        private RelativeLayout relative_zt;
        private ImageView zhipaih;
        private RelativeLayout relativexq;
        private ImageView img_yuyin;
    }
}
