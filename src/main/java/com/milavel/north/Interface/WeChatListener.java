package com.milavel.north.Interface;

import android.app.Dialog;

/** Told which WeChat share target (1 = chat, else timeline) was picked in the share dialog. */
public interface WeChatListener {
    /**
     * dialog is the share dialog in which the target was picked.
     */
    void onSucceeWeChatListener(int type, Dialog dialog);
}
