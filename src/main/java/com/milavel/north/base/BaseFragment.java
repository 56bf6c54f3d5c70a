/*
 * Base fragment with a typed findViewById helper and a single progress dialog, which is dismissed
 * when the fragment's view is destroyed.
 */
package com.milavel.north.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(View view, int id) {
        return (T) view.findViewById(id);
    }

    public void showProgressDialog(FragmentActivity activity, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The message and outside-touch behaviour are set only when the dialog is created;
        // cancelability is updated on every call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clearing the reference makes the next show create a dialog bound to the activity given
        // then.
        progressDialog = null;
    }

    @Override
    public void onDestroyView() {
        stopProgressDialog();
        super.onDestroyView();
    }
}
