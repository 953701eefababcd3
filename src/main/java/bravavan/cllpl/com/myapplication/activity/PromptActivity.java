/*
 * Shows the "message" extra, trimmed, under the fixed title 温馨提示. Tapping the back icon or the
 * surrounding layout, or pressing Back, closes the screen.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bravavan.cllpl.com.myapplication.R;

public class PromptActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView fanhui;
    private TextView title_dh,textview;
    private RelativeLayout relative_layout;
    private String message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prompt_layout);
        Intent intent=getIntent();
        // The "message" extra must be present, because trim() is called on the value directly.
        message=intent.getStringExtra("message").trim();
        instantiation();
    }
    private  void instantiation(){
        fanhui=findViewById(R.id.fanhui);
        title_dh=findViewById(R.id.title_dh);
        textview=findViewById(R.id.textview);
        relative_layout=findViewById(R.id.relative_layout);
        title_dh.setText("温馨提示");
        textview.setText(message);
        fanhui.setOnClickListener(this);
        relative_layout.setOnClickListener(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode== KeyEvent.KEYCODE_BACK){
            // Back closes this screen directly, so no other key handling runs for it.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fanhui:
                finish();
                break;
            case R.id.relative_layout:
                finish();
                break;
                default:
                    break;
        }
    }
}
