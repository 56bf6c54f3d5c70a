/*
 * initData passes Config.suggest to JsoupUtlis.getDomain. mHandler acts only on what == 1: it
 * stores a non-empty msg.obj as the new server address, then opens MainActivity and finishes, so
 * the launcher leaves the back stack.
 */
package com.milavel.north.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.milavel.north.MainActivity;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.config.Config;
import com.milavel.north.utils.JsoupUtlis;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;

/**
 * The launcher: resolves the backend host to its address, then opens MainActivity.
 */
public class StartActivity extends BaseActivity {

    /**
     * Built without a looper argument, so it uses the looper of the thread that creates the
     * activity, which is the main thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // When obj is null or empty, the URL built from the backend host stays, and the
                // app still moves on.
                if (msg.obj != null && !Utility.isEmpty(msg.obj)) {
                    Config.PRODUCTION_PUBLIC_SERVER_URL = "http://" + msg.obj;
                }
                startActivity(new Intent(StartActivity.this, MainActivity.class));
                finish();
            }
        }
    };

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        ActivityTaskManager.putActivity("StartActivity", this);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        JsoupUtlis.getDomain(this, Config.suggest);
    }
}
