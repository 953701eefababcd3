/*
 * Fills a ListView of pickup orders from PickUpBean items, reusing row views through a ViewHolder
 * kept in each view's tag. Each getView call sets badges, texts and colours from the bean's status
 * strings. It then attaches tap handlers that dial a number, open navigation through AmapOpenUtil,
 * open OrderDetails or AddressMapActivity, or play a voice clip through the shared Player.
 * Distances are parsed and formatted last. setData appends to the same list object the caller
 * passed in, so the adapter and the caller share that list.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.util.ToastUtil;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.activity.AddressMapActivity;
import bravavan.cllpl.com.myapplication.activity.OrderDetails;
import bravavan.cllpl.com.myapplication.bean.PickUpBean;
import bravavan.cllpl.com.myapplication.util.AmapOpenUtil;
import bravavan.cllpl.com.myapplication.util.Player;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;

public class PickUpAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Context mContext;
    private final List<PickUpBean> mList;
    /**
     * Player passed in by the caller and used only by the voice button's tap handler.
     */
    private final Player player;


    /**
     * Appends to the list given to the constructor and never clears it. Because that is the
     * caller's list object, the caller's list grows too.
     */
    public void setData(List<PickUpBean> pickUpList) {
        this.mList.addAll(pickUpList);
    }

    public PickUpAdapter(Context context, List<PickUpBean> pickUpList, Player player) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.mList = pickUpList;
        this.player = player;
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
        // The row id is just its position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view = convertView;
        // A new row is inflated and its child views are cached in a ViewHolder stored as the
        // view's tag. A recycled row gets that holder back from getTag, so findViewById runs once
        // per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_pickupnew, null);

            holder.zhipai = (ImageView) view.findViewById(R.id.zhipai);
            holder.zhuandan = (ImageView) view.findViewById(R.id.zhuandan);
            holder.danhao = (TextView) view.findViewById(R.id.danhao);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.sjtitle = (TextView) view.findViewById(R.id.sjtitle);
            holder.sjdistance = (TextView) view.findViewById(R.id.sjdistance);
            holder.imag_miao = (ImageView) view.findViewById(R.id.imag_miao);
            holder.imag_tuan = (ImageView) view.findViewById(R.id.imag_tuan);
            holder.chucan = (TextView) view.findViewById(R.id.chucan);
            holder.yudd = (ImageView) view.findViewById(R.id.yudd);
            holder.sjaddress = (TextView) view.findViewById(R.id.sjaddress);
            holder.songdatime = (TextView) view.findViewById(R.id.songdatime);
            holder.khaddress = (TextView) view.findViewById(R.id.khaddress);
            holder.khdistance = (TextView) view.findViewById(R.id.khdistance);
            holder.linear_dh = (LinearLayout) view.findViewById(R.id.linear_dh);
            holder.textzt = (TextView) view.findViewById(R.id.textzt);
            holder.imagjz = (ImageView) view.findViewById(R.id.imagjz);
            holder.imagpao = (ImageView) view.findViewById(R.id.imagpao);
            holder.linear_jdlx = (LinearLayout) view.findViewById(R.id.linear_jdlx);
            holder.linear_sjlx = (LinearLayout) view.findViewById(R.id.linear_sjlx);
            holder.relativexq = (RelativeLayout) view.findViewById(R.id.relativexq);
            holder.relativetou = (RelativeLayout) view.findViewById(R.id.relativetou);
            holder.zhipaih = (ImageView) view.findViewById(R.id.zhipaih);
            holder.relative_zt = (RelativeLayout) view.findViewById(R.id.relative_zt);
            holder.img_yuyin = (ImageView) view.findViewById(R.id.img_yuyin);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A null or non-numeric distance throws. The catch then ends binding for this row, so the
        // distances keep what a recycled row held before.
        try {
            // Only a null out_time hides chucan. The field's text is not set here, so a non-null
            // value just shows the layout's own text.
            if(mList.get(position).out_time==null){
                holder.chucan.setVisibility(View.GONE);
            }else {
                holder.chucan.setVisibility(View.VISIBLE);
            }
            // ific "9" swaps the customer address for the voice button. ific is checked again
            // below for "6", so the two checks are independent and at most one matches.
            if ("9".equals(mList.get(position).ific)){
                holder.img_yuyin.setVisibility(View.VISIBLE);
                holder.khaddress.setVisibility(View.GONE);
            }else {
                holder.img_yuyin.setVisibility(View.GONE);
                holder.khaddress.setVisibility(View.VISIBLE);
            }
            // Objects.toString with "" turns a null field into empty text before trim, so these
            // three lines never throw on a null field.
            holder.sjtitle.setText(Objects.toString(mList.get(position).title, "").trim());
            holder.danhao.setText("#" + Objects.toString(mList.get(position).order_on, "").trim());
            holder.time.setText("派单时间:" + Objects.toString(mList.get(position).jie_time, "").trim());

            //告诉我们的任务是不是秒送单

            if ("1".equals(mList.get(position).miao)) {
                holder.imag_miao.setVisibility(View.VISIBLE);
            } else {
                holder.imag_miao.setVisibility(View.GONE);
            }

            //告诉我们是不是新人团订单

            if ("1".equals(mList.get(position).tuan)) {
                holder.imag_tuan.setVisibility(View.VISIBLE);
            } else {
                holder.imag_tuan.setVisibility(View.GONE);
            }

            //告诉我们是不是用户预定的单子
            if ("1".equals(mList.get(position).rider_state)) {
                holder.zhipai.setVisibility(View.VISIBLE);//派
                holder.zhuandan.setVisibility(View.GONE);
                holder.yudd.setVisibility(View.GONE);
            } else if ("3".equals(mList.get(position).rider_state)) {
                holder.zhipai.setVisibility(View.GONE);
                holder.zhuandan.setVisibility(View.GONE);
                holder.yudd.setVisibility(View.VISIBLE);//预
            } else {
                holder.zhipai.setVisibility(View.GONE);
                holder.zhuandan.setVisibility(View.VISIBLE);//转
                holder.yudd.setVisibility(View.GONE);
            }


            //送达的时间
            if ("3".equals(mList.get(position).rider_state)) {
                holder.songdatime.setText(mList.get(position).c_time);
            } else {
                holder.songdatime.setText(mList.get(position).delaydata);
            }
            //判断是否拼牌了
            if ("6".equals(mList.get(position).ific)) {
                holder.imagpao.setVisibility(View.VISIBLE);
            } else {
                holder.imagpao.setVisibility(View.GONE);
            }

            // Only an exact empty string shows the fixed label. Any other value, null included, is
            // shown as it stands.
            if ("".equals(mList.get(position).riderdata)) {
                holder.textzt.setText("系统派");
            } else {
                holder.textzt.setText(mList.get(position).riderdata);
            }

            // This runs after the rider_state block, so zhipai's final visibility comes from
            // delay, not rider_state. Both branches set every colour, so a recycled row never
            // keeps the red overtime styling.
            if ("1".equals(mList.get(position).delay)) {
                //超时了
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
            holder.sjaddress.setText(mList.get(position).address_u);
            holder.khaddress.setText(mList.get(position).s_address);


            // Row values are copied into final locals at bind time so the lambdas below use this
            // row's data. Binding replaces the listeners a recycled view held before.
            final String shopxx = mList.get(position).m_xx;//商家经度
            final String shoptitle = mList.get(position).title;//商家标题
            final String shopyy = mList.get(position).m_yy;//商家纬度
            final String orderId = mList.get(position).orderId;//订单号
            final String shopmobile = mList.get(position).shop_mobile;//商家电话
            final String gmoxx = mList.get(position).shop_xx;//顾客的经度
            final String gmoyy = mList.get(position).shop_yy;//顾客的纬度
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String ztmobile = mList.get(position).riderdata;//接单骑手信息,末尾11位为电话
            // The clip name is read from the list when tapped, not at bind time. playUrl runs on a
            // new thread each tap and is skipped when the name is null or empty.
            holder.img_yuyin.setOnClickListener(v -> new Thread(() -> {
                String rediorunleg = mList.get(position).rediorunleg;
                if ( rediorunleg!=null &&!rediorunleg.isEmpty()){

                    player.playUrl("http://media.example"+rediorunleg);
                }
            }).start());
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is needed.
            holder.textzt.setOnClickListener(v -> {
                if (ztmobile != null && ztmobile.length() >= 11) {
                    // Dials the last 11 characters of riderdata. For a 15-character value, that is
                    // indexes 4 to 14. A shorter or null one holds no phone number.
                    String ztphone = ztmobile.substring(ztmobile.length() - 11);
                    Intent intent1 = new Intent();
                    intent1.setAction(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + ztphone);
                    intent1.setData(data);
                    mContext.startActivity(intent1);
                }
            });
            //取货位置导航
            holder.linear_sjlx.setOnClickListener(v -> {
                // A coordinate counts as missing only when it is empty or exactly "0.000000". Any
                // other string, such as "0.0", goes on to AmapOpenUtil.
                if ("".equals(shopxx) || "0.000000".equals(shopxx) || "0.000000".equals(shopyy) || "".equals(shopyy)  ){
                    ToastUtil.showShortToast(  mContext,"暂无经纬度无法查看路线" );
                }else {
                    AmapOpenUtil.OpenAmapWithXxYy(mContext,shopxx , shopyy);
                }
            });

            // The same missing-coordinate rule applies to the second pair, which comes from
            // shop_xx and shop_yy.
            holder.linear_jdlx.setOnClickListener(v -> {
                if ("".equals(gmoxx) || "0.000000".equals(gmoxx) || "0.000000".equals(gmoyy) || "".equals(gmoyy)  ){
                    ToastUtil.showShortToast( mContext ,"暂无经纬度无法查看路线");
                }else {
                    AmapOpenUtil.OpenAmapWithXxYy(mContext,gmoxx ,gmoyy);
                }
            });


            //进入订单详情
            holder.relativexq.setOnClickListener(v -> {
                // OrderDetails gets the order id plus two fixed flags, pdzt "1" and pdjd "2".
                Intent intent12 = new Intent();
                intent12.setClass(mContext, OrderDetails.class);
                intent12.putExtra("orderId", orderId);
                intent12.putExtra("pdzt", "1");
                intent12.putExtra("pdjd", "2");
                mContext.startActivity(intent12);
            });
//            点击拨打商家电话
            holder.linear_dh.setOnClickListener(v -> {
                // An empty or null phone shows a toast. The "".equals check comes first and cannot
                // throw on null.
                if ("".equals(shopmobile) || shopmobile == null) {
                    ToastUtil.showShortToast(mContext, "暂无取货电话");
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + shopmobile);
                    intent.setData(data);
                    mContext.startActivity(intent);

                }
            });
            holder.imagjz.setOnClickListener(v -> {
                Intent intent = new Intent();
                // The map screen gets the shop title and the m_xx and m_yy strings as they are,
                // without the missing-coordinate check used by the navigation buttons.
                intent.setClass(mContext, AddressMapActivity.class);
                intent.putExtra("title", shoptitle);
                intent.putExtra("shopxx", shopxx);
                intent.putExtra("shopyy", shopyy);
                mContext.startActivity(intent);
            });
            //真实的取货地址距离
            final int juli = Integer.parseInt(mList.get(position).distance_m.trim());
            //真实的送货地址距离
           final int khkm = Integer.parseInt(mList.get(position).distance.trim());
            // Below 1000 the trimmed original text is shown with "m", so 850 shows "850m".
            // Otherwise it rounds to one decimal km: 1234 gives Math.round(12.34) = 12, shown as
            // "1.2km". 1250 rounds to 13, giving "1.3km".
            if (juli < 1000) {
                holder.sjdistance.setText(mList.get(position).distance_m.trim() + "m");
            } else {
                double distanceKm = Math.round(juli / 100.0) / 10.0;//换算成公里
                holder.sjdistance.setText(distanceKm + "km");
            }
            //真实的送货地址距离
            if (khkm < 1000) {
                holder.khdistance.setText(mList.get(position).distance.trim() + "m");
            } else {
                double khdistance = Math.round(khkm / 100.0) / 10.0;//换算成公里
                holder.khdistance.setText(khdistance + "km");
            }
        } catch (Exception e) {
        }
        // The view is returned even when binding stopped early in the catch.
        return view;
    }


    /**
     * Holds the row's child views so a recycled row is rebound without new lookups.
     */
    static class ViewHolder {
        private TextView danhao;  //订单号
        private ImageView imag_miao;//是不是秒订单
        private ImageView imag_tuan;//是不是新人团订单
        private TextView time;  //派单时间
        private ImageView zhipai;  //是否指派单到骑手
        private ImageView yudd;//是不是预定的单子
        private TextView sjtitle;  //商家标题
        private TextView sjdistance;  //获取真实骑手距离取货的距离
        private TextView sjaddress; //商家的详细地址
        private TextView songdatime;  //骑手送达时间
        private TextView khaddress;  //客户详细地址
        private TextView khdistance;  //客户地址距离骑手距离
        private LinearLayout linear_dh;//拨打电话
        private TextView chucan;  //出餐时间
        private ImageView zhipaih;  //是否指派单到骑手(超时未接单)
        private ImageView zhuandan;//是否转单子给其他骑手(超时未接单)
        private RelativeLayout relativetou;  //顶部栏,超时时变色
        private ImageView imagjz;//经纬度
        private ImageView imagpao;//是否拼单
        private TextView textzt;  //订单是由那个骑手接的
        private LinearLayout linear_jdlx;//客户导航
        private LinearLayout linear_sjlx;//商家导航
        private ImageView img_yuyin;//语音播放
        private RelativeLayout relativexq;//订单详情
        private RelativeLayout relative_zt;
    }

}
