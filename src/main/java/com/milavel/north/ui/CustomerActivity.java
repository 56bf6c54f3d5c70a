/*
 * Customer service screen with a title and a back button that closes it. A long press on the name
 * copies its current text to the clipboard as plain text and shows a toast. It makes no network
 * calls and reads no intent data.
 */
package com.milavel.north.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.weight.ActivityTaskManager;

public class CustomerActivity extends BaseActivity {

    private TextView title_text_tv,
            title_left_btn;
    private TextView text,
            text_name;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer);
        ActivityTaskManager.putActivity("CustomerActivity", this);
    }

    @Override
    protected void initView() {
        text = getView(R.id.text);
        text_name = getView(R.id.text_name);
        title_left_btn = getView(R.id.title_left_btn);
        title_text_tv = getView(R.id.title_text_tv);
        title_text_tv.setText("客服");
        title_left_btn.setOnClickListener(this);
        text.setOnClickListener(this);
        // 长按复制客服名称
        text_name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the name's text at the moment of the press under the label "Label".
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", text_name.getText().toString()));
                ToastUtil.showToast("复制成功");
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.text:
                initData();
                break;
        }
    }
}
