/*
 * Hosts three book-category pages in a swipeable pager, with a matching row of three tab headers.
 * Tab clicks go through MyOnClickListener and swipes go through onPageSelected; both call setView
 * and move the pager to that page. setView greys every header and then highlights the one for the
 * page. Page start and end are reported to the analytics agent in onResume and onPause.
 */
package com.milavel.north.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.north.xstt.R;
import com.umeng.analytics.MobclickAgent;
import com.milavel.north.adapter.FragmentAdapter;
import com.milavel.north.base.BaseFragment;
import com.milavel.north.ui.SearchActivity;
import com.milavel.north.weight.SuperViewPager;

import java.util.ArrayList;
import java.util.List;

public class NewBooksTypeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private TextView tv_publicMessage, tv_remindMessage;
    private TextView tv_publicMessageLine, tv_remindMessageLine;
    private View rootView;
    private SuperViewPager superViewPager;
    /**
     * The order in which pages are added fixes the indices used by the tabs: 0, 1 and 2.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentAdapter mFragmentAdapter;
    private LinearLayout rl_tab1, rl_tab2, rl_tab3;
    private ImageView text_search;
    private TextView tv_tanb, tv_tanb_line;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused, so pages are added to mFragmentList only once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_book_type, container, false);
            initView();
        }
        return rootView;
    }

    public void initView() {
        text_search = getView(rootView, R.id.text_search);
        tv_tanb = getView(rootView, R.id.tv_tanb);
        tv_tanb_line = getView(rootView, R.id.tv_tanb_line);
        rl_tab3 = getView(rootView, R.id.rl_tab3);
        superViewPager = getView(rootView, R.id.viewPager);
        tv_publicMessageLine = getView(rootView, R.id.tv_publicMessageLine);
        tv_remindMessageLine = getView(rootView, R.id.tv_remindMessageLine);
        tv_publicMessage = getView(rootView, R.id.tv_publicMessage);
        tv_remindMessage = getView(rootView, R.id.tv_remindMessage);
        rl_tab1 = getView(rootView, R.id.rl_tab1);
        rl_tab2 = getView(rootView, R.id.rl_tab2);
        rl_tab1.setOnClickListener(new MyOnClickListener(0));
        rl_tab2.setOnClickListener(new MyOnClickListener(1));
        rl_tab3.setOnClickListener(new MyOnClickListener(2));


        mFragmentList.add(new SchoolboyFragment());
        mFragmentList.add(new SchoolGirlFragment());
        mFragmentList.add(new TanbiFragment());

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        superViewPager.setAdapter(mFragmentAdapter);
        superViewPager.setCurrentItem(0);
        // Attached after setCurrentItem(0), so setView is not called here for the first page.
        superViewPager.setOnPageChangeListener(this);
        text_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchActivity.class));
            }
        });

    }

    /**
     * Index 0 highlights tv_remindMessage, 1 highlights tv_publicMessage and 2 highlights tv_tanb.
     * Any other index leaves every header cleared.
     */
    public void setView(int position) {
        clealView();
        switch (position) {
            case 0:
                tv_remindMessageLine.setVisibility(View.VISIBLE);
                tv_remindMessage.setTextColor(Color.parseColor("#F7234b"));
                break;
            case 1:
                tv_publicMessageLine.setVisibility(View.VISIBLE);
                tv_publicMessage.setTextColor(Color.parseColor("#F7234b"));
                break;
            case 2:
                tv_tanb_line.setVisibility(View.VISIBLE);
                tv_tanb.setTextColor(Color.parseColor("#F7234b"));
                break;
        }
    }

    /**
     * INVISIBLE keeps each underline's space, so the headers do not shift when the selection
     * moves.
     */
    public void clealView() {
        tv_remindMessage.setTextColor(Color.parseColor("#5e5e5e"));
        tv_publicMessage.setTextColor(Color.parseColor("#5e5e5e"));
        tv_tanb.setTextColor(Color.parseColor("#5e5e5e"));
        tv_remindMessageLine.setVisibility(View.INVISIBLE);
        tv_publicMessageLine.setVisibility(View.INVISIBLE);
        tv_tanb_line.setVisibility(View.INVISIBLE);
    }


    /**
     * ViewPager的onPagerChangeListener的回调
     */
    @Override
    public void onPageSelected(int position) {
        setView(position);
        superViewPager.setCurrentItem(position);
    }

    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Fixed page index for one tab header, set once by the constructor.
         */
        private int index = 0;

        public MyOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Highlights first, then changes the page; if the page actually changes,
            // onPageSelected highlights the same tab again.
            setView(index);
            superViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewBooksTypeFragment"); //手动统计页面(通常用于Fragment)
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewBooksTypeFragment");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
