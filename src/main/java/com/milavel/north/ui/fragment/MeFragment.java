/*
 * Profile tab with three rows, each opening its own screen. The view is inflated and wired once
 * per instance. onClick maps the clicked row's id to an activity: the help row opens HelpActivity,
 * rl_miao opens CustomerActivity and the header row opens AmoutActivity.
 */
package com.milavel.north.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.north.xstt.R;
import com.milavel.north.base.BaseFragment;
import com.milavel.north.ui.AmoutActivity;
import com.milavel.north.ui.CustomerActivity;
import com.milavel.north.ui.HelpActivity;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rl_head_me, rl_miao, rl_help;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeping rootView means the listeners are attached only once, even if the view is
        // requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_me, container, false);
            initView();
        }
        return rootView;
    }


    public void initView() {
        rl_head_me = (RelativeLayout) getView(rootView, R.id.rl_head_me);
        rl_miao = (RelativeLayout) getView(rootView, R.id.rl_miao);
        rl_help = (RelativeLayout) getView(rootView, R.id.rl_help);
        rl_help.setOnClickListener(this);
        rl_miao.setOnClickListener(this);
        rl_head_me.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Stays null for any other id, so a click from an unknown view starts nothing.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rl_help:
                intent = new Intent(getContext(), HelpActivity.class);

                break;
            case R.id.rl_miao:
                intent = new Intent(getContext(), CustomerActivity.class);
                break;
            case R.id.rl_head_me:
                intent = new Intent(getContext(), AmoutActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
