/*
 * Hosts two child fragments in a pager, CartoonFragment on page 0 and VideoFragment on page 1,
 * under a two-tab header. A tab click and a page swipe both go through setView, which first resets
 * both tabs with clealView and then highlights the tab for that index, and both also move the
 * pager to that index. The layout, tabs and pager are built once and kept in rootView, so the
 * header and pages survive later onCreateView calls.
 */
package com.milavel.north.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.adapter.FragmentAdapter;
import com.milavel.north.base.BaseFragment;
import com.milavel.north.weight.SuperViewPager;

import java.util.ArrayList;
import java.util.List;

public class WelfareFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private TextView tv_publicMessage,tv_remindMessage,tv_publicMessageLine,tv_remindMessageLine;
    private RelativeLayout rl_tab1, rl_tab2;
    private SuperViewPager superViewPager;
    private FragmentAdapter mFragmentAdapter;
    //页面集合
    private List<Fragment> mFragmentList =new ArrayList<>();
    private View rootView;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Building only when rootView is null keeps initView to a single run, since every run
        // appends two more pages to mFragmentList.
        if(rootView==null)
        {
            rootView = inflater.inflate(R.layout.fragment_welfare, container,false);
            initView();
        }
        return rootView;
    }


    public void initView() {
        //viewpager设置
        superViewPager = (SuperViewPager)getView(rootView,R.id.viewPager);
        //元素获得
        tv_publicMessageLine = (TextView) getView(rootView,R.id.tv_publicMessageLine);
        tv_remindMessageLine = (TextView) getView(rootView,R.id.tv_remindMessageLine);
        tv_publicMessage = (TextView) getView(rootView,R.id.tv_publicMessage);
        tv_remindMessage = (TextView) getView(rootView,R.id.tv_remindMessage);
        rl_tab1 = (RelativeLayout) getView(rootView,R.id.rl_tab1);
        rl_tab2 = (RelativeLayout) getView(rootView,R.id.rl_tab2);
        //元素设置点击事件
        rl_tab1.setOnClickListener(new MyOnClickListener(0));
        rl_tab2.setOnClickListener(new MyOnClickListener(1));
        mFragmentList.add(new CartoonFragment());//漫画
        mFragmentList.add(new VideoFragment());//小说
        // The child fragment manager ties the pages' lifecycle to this fragment and not to the
        // activity.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        superViewPager.setAdapter(mFragmentAdapter);
        //设置viewpager与导航
        superViewPager.setCurrentItem(0);
        //viewpager监听
        superViewPager.setOnPageChangeListener(this);
    }
    /**
     * 根据页卡设置view状态
     * @param index
     */
    public void setView(int index){
        clealView();
        // Index 0 highlights the remind text and line, and index 1 highlights the public ones. Any
        // other index leaves both tabs in the reset state.
        switch (index){
            case 0:
                tv_remindMessageLine.setVisibility(View.VISIBLE);
                tv_remindMessage.setTextColor(Color.parseColor("#F7234b"));
                break;
            case 1:
                tv_publicMessageLine.setVisibility(View.VISIBLE);
                tv_publicMessage.setTextColor(Color.parseColor("#F7234b"));
                break;
        }
    }
    /**
     * 重置导航状态
     */
    public void clealView(){
        tv_remindMessage.setTextColor(Color.parseColor("#5e5e5e"));
        tv_publicMessage.setTextColor(Color.parseColor("#5e5e5e"));
        tv_remindMessageLine.setVisibility(View.INVISIBLE);
        tv_publicMessageLine.setVisibility(View.INVISIBLE);
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight in step when the user swipes between pages instead of tapping a
        // tab.
        setView(position);
        superViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    public class MyOnClickListener implements View.OnClickListener{
        private int index=0;
        public MyOnClickListener(int i){
            index=i;
        }
        @Override
        public void onClick(View v) {
            // Updates the highlight before moving the pager, and the move then also reaches
            // onPageSelected when the page changes.
            setView(index);
            superViewPager.setCurrentItem(index);
        }
    }
}
