/*
 * Year-and-month picker shown as its own activity. The year picker covers the current year and the
 * five before it, and the month picker covers 1 to 12, preset from extra "yue" or the current
 * month. Confirming returns "cll" as year, 年, month and 月 joined, with no zero padding on the
 * month.
 */
package bravavan.cllpl.com.myapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.NumberPicker;

import java.util.Calendar;

import bravavan.cllpl.com.myapplication.R;

/**
 * 选择年月的弹框（extra "yue" 为当前月份）。返回 extra "cll"："1" 表示未选择，否则为 "YYYY年M月"。
 */
public class Tankuangactivitysj extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shijiantankuang_layout);
        // 返回键或取消也要带回结果
        setResult(RESULT_OK, new Intent().putExtra("cll", "1"));
        // Every exit returns RESULT_OK, so callers must tell a choice from a cancel by the "cll"
        // value, not the result code.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        NumberPicker jpickers = findViewById(R.id.jpickers);
        NumberPicker kpickers = findViewById(R.id.kpickers);
        // Six choices: for current year Y, the range is Y-5 through Y.
        jpickers.setMinValue(year - 5);
        jpickers.setMaxValue(year);
        jpickers.setValue(year);
        kpickers.setMinValue(1);
        kpickers.setMaxValue(12);
        String yue = getIntent().getStringExtra("yue");
        // Calendar.MONTH counts from 0, hence the +1. A non-numeric yue makes parseInt throw, so
        // callers must pass a plain month number.
        kpickers.setValue(yue == null ? Calendar.getInstance().get(Calendar.MONTH) + 1 : Integer.parseInt(yue));
        findViewById(R.id.textwzdl).setOnClickListener(v -> finish());
        findViewById(R.id.textckxq).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("cll", jpickers.getValue() + "年" + kpickers.getValue() + "月"));
            finish();
        });
    }
}
