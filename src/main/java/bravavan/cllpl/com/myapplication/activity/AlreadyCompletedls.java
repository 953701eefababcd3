/*
 * Shows a rider's completed orders for one year and month, loaded page by page from the server
 * into a list, with per-grade and monthly counts above it. onCreate takes the year and month from
 * the current date, and the connectivity check sends the first request. Pull-to-refresh goes back
 * to page 1, and load-more moves to the next page; both call requestData with the shared year,
 * month and page fields. Tapping the title opens a picker activity, and its result replaces the
 * year and month and starts again from page 1. Each successful response is parsed into the bean
 * field and handed to mHandler, which updates the views on the main thread.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.common.base.util.ToastUtil;
import com.solderex.database.AppDb;
import com.solderex.database.entity.User;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import bravavan.cllpl.com.myapplication.BaseServerConfig;
import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.adapter.AleradyyilsAdapter;
import bravavan.cllpl.com.myapplication.application.RiderApplication;
import bravavan.cllpl.com.myapplication.bean.AlreadylsTBean;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;
import bravavan.cllpl.com.myapplication.util.JsonUtil;
import bravavan.cllpl.com.myapplication.util.LogUtils;
import bravavan.cllpl.com.myapplication.util.NormalPostRequest;
import bravavan.cllpl.com.myapplication.util.SpUtil;
import bravavan.cllpl.com.myapplication.util.TokenActivityUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 已完成订单页面：按年月分页显示订单列表及各类单数
 */
public class AlreadyCompletedls extends AppCompatActivity implements View.OnClickListener  {
   private SmartRefreshLayout smart;
   private ImageView fanhui,imagezwwl;
   private ListView listview;
   private AleradyyilsAdapter adapter;
   private TextView title_dh,textds,text_a,text_b,text_c,text_d;
   /**
    * Month is kept without a leading zero (March is "3"); the zero is added only when the request
    * is built.
    */
   private String year,month;
   /**
    * A picker result equal to this value leaves the current year and month unchanged.
    */
   private final String cll="1";
   /**
    * Page number sent with each request. It starts at 1 and is reset to 1 on refresh or on a new
    * month.
    */
   private int page=1;
   /**
    * Latest parsed response, written in the Volley callback and read by mHandler.
    */
   private AlreadylsTBean bean;
   /**
    * Set by pull-to-refresh so that the old rows are cleared only when the new data arrives, not
    * before.
    */
   private boolean shuaxin=false;

   @Override
   public void onCreate( Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.alreadycompletedls);
      Calendar calendar = Calendar.getInstance();
      year= calendar.get(Calendar.YEAR)+"";
      // Calendar.MONTH counts from 0, so the +1 gives 1–12.
      month=(calendar.get(Calendar.MONTH) + 1)+"";
      instantiation();
      adapter=new AleradyyilsAdapter(this);
      listview.setAdapter(adapter);
      // Besides checking connectivity, this sends the first request when connected; its return
      // value is ignored.
      isNetworkAvailable(this);
      // The page is increased before the request. finishLoadMore runs at once, not when the
      // asynchronous response comes back.
      smart.setOnLoadMoreListener(refreshLayout -> {
         page++;
         requestData(year,month,page);
         smart.finishLoadMore();
      });
      smart.setOnRefreshListener(refreshLayout -> {
         page=1;
         shuaxin=true;
         requestData(year,month,page);
         smart.finishRefresh();
      });
   }



   private void instantiation(){
      listview=findViewById(R.id.listview);
      smart =findViewById(R.id.smart);
      fanhui=findViewById(R.id.fanhui);
      title_dh=findViewById(R.id.title_dh);
      textds=findViewById(R.id.textds);
      imagezwwl=findViewById(R.id.imagezwwl);
      text_a=findViewById(R.id.text_a);
      text_b=findViewById(R.id.text_b);
      text_c=findViewById(R.id.text_c);
      text_d=findViewById(R.id.text_d);
      // The title format, four-digit year then 年, month then 月, is what onActivityResult parses
      // back from the picker.
      title_dh.setText(year+"年"+month+"月");
      title_dh.setOnClickListener(this);
      fanhui.setOnClickListener(this);
   }
   //接收该活动返回的参数
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      String datastr=data.getExtras().getString("cll");
      if (!cll.equals(datastr)){
         title_dh.setText(datastr);
         // The year is the first four characters; the month runs from index 5 (just after 年) up to
         // 月. For example "YYYY年11月" gives month "11".
         year=datastr.substring(0,4);
         int monthEnd=datastr.indexOf("月");
         month=datastr.substring(5,monthEnd);
         // Clearing the adapter and restarting at page 1 keeps rows from the previous month out of
         // the new list.
         page=1;
         adapter.clearr();
         requestData(year,month,page);
      }
   }
   //弹框选中年月实现点击事件，还有点击标题
   @Override
   public void onClick(View v) {
      switch (v.getId()){
         case R.id.fanhui:
            finish();
            break;
         case R.id.title_dh:
            Intent intent=new Intent();
            intent.setClass(AlreadyCompletedls.this, Tankuangactivitysj.class);
            // The current month is passed to the picker; the result arrives in onActivityResult,
            // which does not check the request code.
            intent.putExtra("yue",month);
            startActivityForResult(intent, 1);
            break;

      }

   }
   //判断是否有网络
   public boolean isNetworkAvailable(Context mContext) {
      // Returns true only when an active network reports CONNECTED; in that case it hides the
      // no-network image and loads the current page. With no connected network it shows the image
      // and a toast, and when the ConnectivityManager is null it returns false without changing
      // the views.
      ConnectivityManager connectivityManager = (ConnectivityManager) mContext
              .getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager == null) {
         return false;
      } else {

         // 获取NetworkInfo对象
         NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
         // 判断当前网络是否已经连接
         if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
               imagezwwl.setVisibility(View.GONE);
               requestData(year,month,page);
               return true;
            }
         }else {
            imagezwwl.setVisibility(View.VISIBLE);
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();

         }
      }
      return false;
   }
   //判断有没有已完成数据
   private void requestData(String year,String month,int p){
      if (!ActivityUtil.isNetworkAvailable(this)){
         Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
         return;
      }

      // All parameters go in the URL query, so the body map stays empty.
      Map<String,String> datalist = new HashMap<>();
      String url;
      // Two-digit months are sent as they are; any other month gets a "0" prefix, so "3" becomes
      // time=<year>-03 and "10" stays <year>-10.
      if ("11".equals(month)||"12".equals(month)||"10".equals(month)){
         // The query also carries the city, the stored id (empty if none was saved) and a page
         // size of 15.
         url= BaseServerConfig.YWCLS+"&city="+ActivityUtil.getCity()+"&id="+ SpUtil.get("id","")+"&time="+year+"-"+month+"&page="+p+"&pageSize=15";
      }else{
         // 一位数月份补0
         url=BaseServerConfig.YWCLS+"&city="+ActivityUtil.getCity()+"&id="+ SpUtil.get("id","")+"&time="+year+"-0"+month+"&page="+p+"&pageSize=15";
      }

      Log.e("aaa","------已完成数据----"+url);
      // Code "10000" parses resultCode into bean and posts message 1; "60001" shows the server
      // message and hands off to TokenActivityUtil; "70001" calls LogUtils.login. Any other code,
      // or a JSONException, leaves the screen unchanged.
      NormalPostRequest normalPostRequest=new NormalPostRequest(url, response -> {

         try {
            if ("10000".equals(response.getString("code"))){
               bean=JsonUtil.parseJsonToBean(response.getString("resultCode"),AlreadylsTBean.class);
               Log.e("aaa","------已完成数据----2="+bean);
               Message message=new Message();
               message.what=1;
               mHandler.sendMessage(message);
               System.gc();
            }else if ("60001".equals(response.getString("code"))){
               ToastUtil.showShortToast(this,response.getString("message"));
               TokenActivityUtil.TokenActivity(this);
               System.gc();
            }else if ("70001".equals(response.getString("code"))){

               LogUtils.login(this);
            }

         } catch (JSONException e) {

         }
      }, volleyError -> {
         Log.i("aaa","******历史数据error**********"+volleyError.getMessage(),volleyError);
         // Each Volley error subclass gets its own toast; any other error shows its raw message.
         if (volleyError instanceof  TimeoutError){
            Toast.makeText(AlreadyCompletedls.this, "网络请求超时，请重试！", Toast.LENGTH_SHORT).show();
         }else if  (volleyError instanceof  ServerError){
            Toast.makeText(AlreadyCompletedls.this, "服务器异常", Toast.LENGTH_SHORT).show();
         }else if  (volleyError instanceof  NetworkError){
            Toast.makeText(AlreadyCompletedls.this, "请检查网络", Toast.LENGTH_SHORT).show();
         }else if  (volleyError instanceof  ParseError){
            Toast.makeText(AlreadyCompletedls.this, "数据格式错误", Toast.LENGTH_SHORT).show();
         }else {
            Toast.makeText(AlreadyCompletedls.this, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
         }
      }, datalist);
      // 30 s timeout, one retry and a backoff multiplier of 1, so the retry waits 60 s. The
      // error callback can come after about 90 s.
      normalPostRequest.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      // The request goes on the application-wide queue; Volley delivers both callbacks on the main
      // thread by default.
      RiderApplication.getRequestQueue().add(normalPostRequest);
   }
   /**
    * Like requestData, but it posts mobile, type "wei" and the zero-padded time in the request
    * body to the bare YWCLS URL, and on success it posts message 2.
    */
   private void requestDataw(String year, String month){
      if (!ActivityUtil.isNetworkAvailable(this)){
         Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
         return;
      }

      // The mobile number comes from the user row in the local database.
      User data = AppDb.INSTANCE.getDb().userDao().select();
      Map<String,String> datalist = new HashMap<>();
      datalist.put("mobile",data.getMobile());
      datalist.put("type", "wei");
      if ("11".equals(month)||"12".equals(month)||"10".equals(month)){
         datalist.put("time",year+"-"+month);
         Log.e("aaa","======未完成数据======="+ BaseServerConfig.YWCLS+"&mobile="+ data.getMobile() +"&type=wei&time="+year+"-"+month);
      }else{
         datalist.put("time",year+"-0"+month);
         Log.e("aaa","=======未完成数据======"+ BaseServerConfig.YWCLS+"&mobile="+ data.getMobile() +"&type=wei&time="+year+"-0"+month);
      }
      NormalPostRequest normalPostRequest=new NormalPostRequest(BaseServerConfig.YWCLS, response -> {
         try {
            if ("10000".equals(response.getString("code"))){
               bean=JsonUtil.parseJsonToBean(response.getString("resultCode"),AlreadylsTBean.class);
               Message message=new Message();
               message.what=2;
               mHandler.sendMessage(message);

            }
         } catch (JSONException e) {

         }
      }, volleyError -> { }, datalist);
     RiderApplication.getRequestQueue().add(normalPostRequest);
   }
   /**
    * Bound to the main looper so the view updates run on the UI thread; it reads the bean field
    * set by the response callback.
    */
   public final Handler mHandler = new Handler(Looper.getMainLooper()) {
      @SuppressLint("SetTextI18n")
      @Override
      public void handleMessage(Message msg) {
         if (msg.what == 1) {
            Log.e("aaa","本月单数("+bean.f_m_order+") 延误单数("+ bean.ot_m_order+")");
            text_a.setText("A单("+bean.a_mark+")");
            text_b.setText("B单("+bean.b_mark+")");
            text_c.setText("C单("+bean.c_mark+")");
            text_d.setText("D单("+bean.d_mark+")");
            textds.setText("本月单数("+bean.f_m_order+") 延误单数("+ bean.ot_m_order+")");
            // After a refresh the old rows are cleared just before the new page is passed in;
            // otherwise the adapter receives the rows without clearing.
            if (shuaxin){
               adapter.clearr();
               shuaxin=false;
            }
            adapter.reset(bean.list);


         }
         super.handleMessage(msg);
      }
   };
}
