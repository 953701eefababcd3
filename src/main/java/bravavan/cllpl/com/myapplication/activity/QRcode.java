/*
 * Shows an image loaded from the "qrimg" extra, with the "textname" extra as text below it.
 * Tapping lineardb closes the screen.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import bravavan.cllpl.com.myapplication.R;

public class QRcode extends AppCompatActivity implements View.OnClickListener  {
    private ImageView imagerweima;
    private TextView textdz;
    private String qrimg,textname;
    private LinearLayout lineardb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erweimatk);
        Intent intent=getIntent();
        qrimg=intent.getStringExtra("qrimg");
        textname=intent.getStringExtra("textname");
        initlayout();
    }
    private void initlayout() {
        imagerweima=findViewById(R.id.imagerweima);
        textdz=findViewById(R.id.textdz);
        // Glide loads the image asynchronously, tied to this activity's lifecycle. The logo
        // placeholder is shown until the load completes.
        Glide.with(this).load(qrimg).placeholder(R.mipmap.logo).into(imagerweima);
        textdz.setText(textname);
        lineardb=findViewById(R.id.lineardb);
        lineardb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only lineardb is registered with this listener, so any click reaching here closes the
        // screen.
        switch (v.getId()){
            case R.id.lineardb:
                finish();
                break;
        }
    }
}
