/*
 * Hosts a ranking screen with two swipeable pages under a titled header: CartoonFragment at index
 * 0 and VideoFragment at index 1. The root view is inflated and set up only once, so later
 * onCreateView calls return the same view and do not add the child pages again. Tab taps and page
 * swipes both go through setSelect, which recolours the two labels and switches which underline is
 * visible. This keeps the header in step with the current page. The search icon opens
 * SearchActivity.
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
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.adapter.FragmentAdapter;
import com.milavel.north.base.BaseFragment;
import com.milavel.north.ui.SearchActivity;
import com.milavel.north.utils.SystemTools;
import com.milavel.north.weight.SuperViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：排名
 */
public class RankFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Cached root view; it is non-null once setup has run, which stops the views and page list
     * from being built a second time.
     */
    private View rootView;
    private TextView text_men;
    private TextView text_man;
    private TextView title_text_tv;
    private SuperViewPager superViewPager;
    private TextView text_line1;
    private TextView text_line;
    private ImageView text_search;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Page list filled once by initData; its order fixes the page indices used by onClick and
     * setSelect.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only on the first call; the fragment keeps the same instance across
        // later view recreations.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rank, container, false);
            SystemTools.getNetTime();
            this.initView();
            initData();
        }
        return rootView;
    }

    private void initView() {
        // All lookups search rootView, so this must run after inflation; initData relies on
        // superViewPager being found here.
        text_search = (ImageView) getView(rootView, R.id.text_search);
        superViewPager = (SuperViewPager) getView(rootView, R.id.viewPager);
        text_line1 = (TextView) getView(rootView, R.id.text_line1);
        text_line = (TextView) getView(rootView, R.id.text_line);
        text_men = (TextView) getView(rootView, R.id.text_men);
        text_man = (TextView) getView(rootView, R.id.text_man);
        title_text_tv = (TextView) getView(rootView, R.id.title_text_tv);
        text_men.setOnClickListener(this);
        text_man.setOnClickListener(this);
        text_search.setOnClickListener(this);
        title_text_tv.setText("榜单");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // text_men maps to page 1 and text_man to page 0, matching the index rules in
            // setSelect.
            case R.id.text_men:
                setSelect(1);
                superViewPager.setCurrentItem(1);
                break;
            case R.id.text_man:
                setSelect(0);
                superViewPager.setCurrentItem(0);
                break;
            case R.id.text_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
        }
    }

    /**
     * This must run after initView because it uses superViewPager; the rootView guard keeps the
     * two pages from being added twice.
     */
    protected void initData() {

        mFragmentList.add(new CartoonFragment());
        mFragmentList.add(new VideoFragment());
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        superViewPager.setAdapter(mFragmentAdapter);
        superViewPager.setOnPageChangeListener(this);

        // setSelect is not called here, so the header's first look comes from the layout rather
        // than from this method.
        superViewPager.setCurrentItem(0);
    }

    /**
     * Index 0 turns text_man red and shows text_line; any other value, such as 1, turns text_men
     * red and shows text_line1. Each branch hides the other underline, so exactly one is visible.
     */
    public void setSelect(int index) {
        if (index == 0) {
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs after a swipe settles, keeping the header in step with gestures as well as taps; the
     * setCurrentItem call asks for the page that is already selected.
     */
    @Override
    public void onPageSelected(int position) {
        setSelect(position);
        superViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
