/*
 * Runs onCreate as a template that calls initCreate, initView and initData in that order for
 * subclasses to override. It also offers typed findViewById helpers and one reusable progress
 * dialog, which is dismissed on destroy.
 */
package com.milavel.north.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hooks run after super.onCreate; initView follows initCreate, and initData follows
        // both.
        initCreate(savedInstanceState);
        initView();
        initData();
    }

    protected void initCreate(Bundle savedInstanceState) {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    /**
     * Unchecked cast: the caller's target type decides T, so a wrong id type fails with
     * ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(View view, int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    public void showProgressDialog(FragmentActivity activity, boolean cancelable) {
        showProgressDialog(activity, cancelable, "加载中...");
    }

    /**
     * Does nothing for a null or finishing activity. Otherwise it reuses the existing dialog,
     * updates its message and cancelability, and shows it only if hidden, so repeat calls never
     * stack dialogs.
     */
    public void showProgressDialog(FragmentActivity activity, boolean cancelable, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clearing the reference makes the next show build a dialog for the activity passed then.
        progressDialog = null;
    }

    @Override
    protected void onDestroy() {
        stopProgressDialog();
        super.onDestroy();
    }
}
