/*
 * Hosts two ranking pages in a SuperViewPager, a CartoonFragment at index 0 and a VideoFragment at
 * index 1, with two tab labels above them. Tab clicks and page swipes both end in setSelect, which
 * recolors the labels and moves the underline, so the tabs and the visible page stay in step. The
 * starting page comes from the "sex" extra read in initData.
 */
package com.milavel.north.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.adapter.FragmentAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.ui.fragment.CartoonFragment;
import com.milavel.north.ui.fragment.VideoFragment;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.SuperViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行
 */
public class RankFragmentActivity extends BaseActivity implements  ViewPager.OnPageChangeListener {

    private TextView title_text_tv, title_left_btn;
    private TextView text_line1, text_line, text_men, text_man;
    private SuperViewPager superViewPager;
    private FragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rank);
    }

    @Override
    protected void initView() {
        superViewPager = (SuperViewPager) getView(R.id.viewPager);
        text_line1 = (TextView) getView(R.id.text_line1);
        text_line = (TextView) getView(R.id.text_line);
        text_men = (TextView) getView(R.id.text_men);
        text_man = (TextView) getView(R.id.text_man);
        title_text_tv= (TextView) getView(R.id.title_text_tv);
        title_left_btn= (TextView) getView(R.id.title_left_btn);
        title_left_btn.setOnClickListener(this);
        text_men.setOnClickListener(this);
        text_man.setOnClickListener(this);
        title_text_tv.setText("排行榜");
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            // text_men selects page 1 and text_man selects page 0; the same mapping is used in
            // setSelect and initData.
            case R.id.text_men:
                setSelect(1);
                superViewPager.setCurrentItem(1);
                break;
            case R.id.text_man:
                setSelect(0);
                superViewPager.setCurrentItem(0);
                break;
        }
    }

    /**
     * Position 0 gives text_man the highlight color and shows text_line; any other position
     * highlights text_men and shows text_line1, so only one underline is visible at a time.
     */
    public void setSelect(int position) {
        if (position == 0) {
            text_men.setTextColor(Color.parseColor("#5e5e5e"));
            text_man.setTextColor(Color.parseColor("#FB2D2D"));
            text_line.setVisibility(View.VISIBLE);
            text_line1.setVisibility(View.INVISIBLE);
        } else {
            text_men.setTextColor(Color.parseColor("#FB2D2D"));
            text_man.setTextColor(Color.parseColor("#5e5e5e"));
            text_line1.setVisibility(View.VISIBLE);
            text_line.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initData() {
        mFragmentList.add(new CartoonFragment());
        mFragmentList.add(new VideoFragment());
        // The fragment list is filled before the adapter is made, so the adapter sees both pages
        // from the start.
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        superViewPager.setAdapter(mFragmentAdapter);
        // Attached before the setCurrentItem calls below, so a move to page 1 there already
        // reaches onPageSelected and recolors the tabs.
        superViewPager.setOnPageChangeListener(this);
        String sex = getIntent().getStringExtra("sex");
        // A "sex" value of "1" opens page 0, any other non-empty value opens page 1, and a missing
        // or empty value opens page 0.
        if (!Utility.isEmpty(sex)){
            if ("1".equals(sex)){
                superViewPager.setCurrentItem(0);
            }else {
                superViewPager.setCurrentItem(1);
            }
        }else {
            superViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes arrive here as well as tab clicks, so the labels follow the page whichever way it
        // changed.
        setSelect(position);
        superViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
