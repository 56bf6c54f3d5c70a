/*
 * Hosts two BoyChosenFragment pages, for sex codes 1 and 2, in a swipeable pager and keeps two tab
 * headers in step with it. Tab clicks go through MyOnClickListener and swipes go through
 * onPageSelected; both call setView, which greys both headers and then highlights one. The header
 * buttons open the ranking, books or search screens, or switch the main activity's tab. onResume
 * and onPause report page start and end to Umeng analytics under one name.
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
import com.milavel.north.MainActivity;
import com.milavel.north.adapter.FragmentAdapter;
import com.milavel.north.base.BaseFragment;
import com.milavel.north.ui.BooksActivity;
import com.milavel.north.ui.RankingActivity;
import com.milavel.north.ui.SearchActivity;
import com.milavel.north.weight.SuperViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选
 */
public class ChosenNewFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private List<Fragment> mFragmentList = new ArrayList<>();
    private TextView text_chosen, text_man, text_men, text_sort;
    private SuperViewPager superViewPager;
    private FragmentAdapter mFragmentAdapter;
    private LinearLayout rl_tab2, rl_tab1;
    public TextView tv_publicMessageLine, tv_remindMessageLine, tv_publicMessage, tv_remindMessage;
    private ImageView text_search;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and the page list are built once per instance, so returning to this fragment
        // adds no extra pages to mFragmentList.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chosen_new, container, false);
            initView();
        }

        return rootView;
    }

    public void initView() {
        text_chosen = (TextView) getView(rootView, R.id.text_chosen);
        text_man = (TextView) getView(rootView, R.id.text_man);
        text_men = (TextView) getView(rootView, R.id.text_men);
        text_sort = (TextView) getView(rootView, R.id.text_sort);
        text_search = (ImageView) getView(rootView, R.id.text_search);
        text_search.setOnClickListener(this);
        text_sort.setOnClickListener(this);
        text_chosen.setOnClickListener(this);
        text_man.setOnClickListener(this);
        text_men.setOnClickListener(this);
        superViewPager = (SuperViewPager) getView(rootView, R.id.viewPager);
        tv_publicMessageLine = (TextView) getView(rootView, R.id.tv_publicMessageLine);
        tv_remindMessageLine = (TextView) getView(rootView, R.id.tv_remindMessageLine);
        tv_publicMessage = (TextView) getView(rootView, R.id.tv_publicMessage);
        tv_remindMessage = (TextView) getView(rootView, R.id.tv_remindMessage);
        rl_tab1 = (LinearLayout) getView(rootView, R.id.rl_tab1);
        rl_tab2 = (LinearLayout) getView(rootView, R.id.rl_tab2);
        // Tab 1 drives page 0 and tab 2 drives page 1; setView pairs page 0 with the remind header
        // and page 1 with the public header.
        rl_tab1.setOnClickListener(new MyOnClickListener(0));
        rl_tab2.setOnClickListener(new MyOnClickListener(1));

        // These use the argument constructor, which also keeps the sex code in the fragment's
        // arguments, so pages the system recreates keep it.
        mFragmentList.add(new BoyChosenFragment(1));
        mFragmentList.add(new BoyChosenFragment(2));

        // The child fragment manager is used because the pages live inside this fragment.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        superViewPager.setAdapter(mFragmentAdapter);//给viewpager设置适配器
        // setView is not called here, so the headers keep their layout look until the first tab
        // click or page change.
        superViewPager.setCurrentItem(0);//设置当前显示标签页为第一页

        superViewPager.setOnPageChangeListener(this);

    }


    @Override
    public void onClick(View view) {
        // Stays null for the sort and search buttons, which act on their own, so only the other
        // three buttons reach startActivity below.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.text_chosen:
                intent = new Intent(getContext(), RankingActivity.class);
                intent.putExtra("title", "排行榜");
                break;
            case R.id.text_man:
                intent = new Intent(getContext(), BooksActivity.class);
                // The position is passed as text, "0" or "1".
                intent.putExtra("position", "0");
                break;
            case R.id.text_men:
                intent = new Intent(getContext(), BooksActivity.class);
                intent.putExtra("position", "1");
                break;
            case R.id.text_sort:
                // Treats the host as MainActivity; a null activity skips the tab switch.
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.setCurrentTab(2);
                }
                break;
            case R.id.text_search:
                //搜索
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;

        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    public void setView(int position) {

        // Clearing first means exactly one header is highlighted for 0 or 1; any other position
        // leaves both cleared.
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

        }
    }

    public void clealView() {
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
        setView(position);
        superViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Click handler tied to one page index, fixed at construction.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Highlights at once; when the page really changes, the pager's onPageSelected calls
            // setView again with the same index.
            setView(index);
            superViewPager.setCurrentItem(index);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, so Umeng can time the visit.
        MobclickAgent.onPageStart("ChosenNewFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChosenNewFragment");
    }

}
