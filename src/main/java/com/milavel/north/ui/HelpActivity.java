/*
 * Static disclaimer screen: it sets the title, fills the text view from the about_quanquan string
 * resource and closes when the back button is pressed.
 */
package com.milavel.north.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.weight.ActivityTaskManager;

public class HelpActivity extends BaseActivity {

    private TextView title_text_tv, title_left_btn, text;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
        ActivityTaskManager.putActivity("HelpActivity", this);
    }

    @Override
    protected void initView() {
        text = getView(R.id.text);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);

        title_text_tv.setText("免责声明");
        title_left_btn.setOnClickListener(this);
        title_left_btn.setVisibility(View.VISIBLE);
        // The leading spaces indent the first line of the paragraph.
        text.setText("          " + getResources().getString(R.string.about_quanquan));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the back button has this listener, so any click finishes the screen.
        super.onClick(v);
        finish();
    }
}
