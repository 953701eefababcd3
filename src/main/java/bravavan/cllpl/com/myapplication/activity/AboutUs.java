/*
 * Shows a screen with a back icon and three rows. Two rows open RiderXY with a url and a title
 * extra taken from BaseServerConfig constants. The third row opens the phone dialer with a number
 * from the user held by the application, or shows a toast when there is no user. onCreate inflates
 * the layout, instantiation binds the views and registers this activity as their single click
 * listener, and onClick dispatches on the view id.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.common.base.util.ToastUtil;
import com.solderex.database.entity.User;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.application.RiderInfoApplication;

public class AboutUs extends AppCompatActivity implements View.OnClickListener {

    /**
     * Registered as a click target, but onClick has no case for its id, so clicks on it fall to
     * default and do nothing.
     */
    private RelativeLayout biaotises;
    private ImageView fanhui;

    private String url;




    /**
     * Must run after setContentView, since findViewById searches the inflated layout and would
     * return null before it, making setOnClickListener throw.
     */
    private void instantiation(){
        yonghushouce = (LinearLayout) findViewById(R.id.yonghushouce);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        biaotises = (RelativeLayout) findViewById(R.id.biaotises);
        yinsixieyi= (LinearLayout) findViewById(R.id.yinsixieyi);
        kefudianhua = (LinearLayout) findViewById(R.id.kefudianhua);




        yonghushouce.setOnClickListener(this);
        biaotises.setOnClickListener(this);
        yinsixieyi.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        kefudianhua.setOnClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        instantiation();
    }

    /**
     * Assigned in instantiation, which runs from onCreate before any click can arrive.
     */
    private LinearLayout yonghushouce,yinsixieyi,kefudianhua;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.yonghushouce :
                Intent yonghushouce = new Intent();
                //用户协议
                url=bravavan.cllpl.com.myapplication.BaseServerConfig.YHXY;
                // RiderXY reads the "url" and "title" keys; the title passed is the same label as
                // the comment above.
                yonghushouce.putExtra("url",bravavan.cllpl.com.myapplication.BaseServerConfig.YHXY);
                yonghushouce.putExtra("title","用户协议");
                yonghushouce.setClass(this,RiderXY.class);
                startActivity(yonghushouce);break;
            case R.id.fanhui :
                finish();break;
            case R.id.yinsixieyi :
                Intent yinsixieyis = new Intent();
                //隐私政策
                url=bravavan.cllpl.com.myapplication.BaseServerConfig.YSZC;
                yinsixieyis.putExtra("url",bravavan.cllpl.com.myapplication.BaseServerConfig.YSZC);
                yinsixieyis.putExtra("title","隐私政策");
                yinsixieyis.setClass(this,RiderXY.class);
                startActivity(yinsixieyis);break;
            case R.id.kefudianhua :
                // The user comes from the application object, not the database; null means no user
                // is loaded, so there is no number to dial.
                User user = ((RiderInfoApplication)getApplication()).getUser_2();
                if (user == null){
                    ToastUtil.showShortToast(this,"暂无客服电话");
                }else {
                    Intent intent = new Intent();
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + user.getKefudianhua()));
                    startActivity(intent);
                }break;
            default:break;
        }
    }
}
