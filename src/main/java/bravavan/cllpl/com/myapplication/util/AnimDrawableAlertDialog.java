/*
 * Loading dialog that plays a frame animation while it is on screen and shows a message that can
 * be changed. It cannot be dismissed by touching outside. Tapping its textfh view posts a
 * MessageEventfh carrying "1" on the default EventBus so subscribers can react. Android's dialog
 * lifecycle runs onCreate before onStart, so the views and the animation exist by the time they
 * are used.
 */
package bravavan.cllpl.com.myapplication.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.greenrobot.event.EventBus;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.message.event.MessageEventfh;

public class AnimDrawableAlertDialog extends AlertDialog {
    // 动画图片
    private ImageView progressImg;
    private TextView progresstext;
    private TextView textfh;
    // 动画图片
    private AnimationDrawable animation;

    public AnimDrawableAlertDialog(Context context) {
        super(context, R.style.MyDialog);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anim_drawable_dialog_layout);
        setCanceledOnTouchOutside(false);
        progressImg = findViewById(R.id.refreshing_drawable_img);
        textfh=findViewById(R.id.textfh);
        textfh.setOnClickListener(v->{

            MessageEventfh messageEventfh=new MessageEventfh("1");
            EventBus.getDefault().post(messageEventfh);

        });
        progresstext=findViewById(R.id.jztext);

         // The image's drawable in the layout must be an AnimationDrawable or this cast throws;
         // the reference is kept so onStart and onStop can run and halt it.
         animation = (AnimationDrawable) progressImg.getDrawable();
    }
     public  void  text(String message){
       // Any exception, such as progresstext still being null before onCreate has run, is
       // swallowed and the message is dropped.
       try{
           progresstext.setText(message);
       }catch (Exception e){

       }
     }
    @Override
    protected void onStart() {
        super.onStart();
        // The animation runs only between onStart and onStop, that is, while the dialog is
        // visible.
        animation.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        animation.stop();
    }
}
