package com.brivivo.freeiqtest;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

/**
 * Result screen. Shows the IQ result and the coloured answer list that MainActivity hands it.
 */
public class Finish extends AppCompatActivity {
    TextView tvResult, tvAnswers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);

        tvResult = findViewById(R.id.tvResult);
        tvAnswers = findViewById(R.id.tvAnswers);

        tvResult.setText(String.valueOf(getIntent().getIntExtra("result", 0)));
        tvAnswers.setText(Html.fromHtml(getIntent().getStringExtra("answers")));
    }
}
