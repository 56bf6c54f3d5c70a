/*
 * Shows a vertical list of discount-card products fetched from the server and lets the user buy
 * one through WeChat Pay. onResume calls query, and its response (request code 100046) rebuilds
 * the adapter. The dialog from showPay leads to queryBuy, whose response (100037) is parsed into
 * PayInfo and handed to WeChatPayUtils. The payment outcome comes back as a String event over
 * EventBus, which is registered in initCreate and unregistered in onDestroy, and a success event
 * queries the list again. Each request shows the progress dialog, and the success, failure and
 * error callbacks all stop it.
 */
package com.milavel.north.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.adapter.DiscountAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.DiscountInfo;
import com.milavel.north.bean.PayInfo;
import com.milavel.north.network.HttpApi;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.LogUtils;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.wxapi.WeChatPayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DiscountActivity extends BaseActivity implements NetWorkListener{

    private TextView title_text_tv,title_left_btn;
    private RecyclerView mRecyclerView;
    /**
     * Replaced wholesale by each product-list response. It starts empty, so no adapter exists
     * until the first non-empty response arrives.
     */
    private List<DiscountInfo> discountInfos = new ArrayList<>();
    private DiscountAdapter adapter;
    public RelativeLayout rl_bg_dis;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_discount);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        rl_bg_dis = getView(R.id.rl_bg_dis);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        mRecyclerView = getView(R.id.mRecyclerView);

        title_text_tv.setText("特惠卡");
        title_left_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Request code 100046 routes the response to the product-list branch of onSucceed. Because
     * onResume calls this, the list refreshes every time the screen returns to the foreground,
     * including after the user comes back from the payment app.
     */
    public void query() {
        showProgressDialog(this,false);
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_PRODUCTIST,params,100046,this);
    }

    public void queryBuy(String productID) {
        showProgressDialog(this,false);
        Map<String, String> params = okHttpModel.getParams();
        // String concatenation turns a null productID into the text "null" instead of throwing.
        params.put("productId", ""+productID);
        // Request code 100037 routes the response to the WeChat payment branch of onSucceed.
        okHttpModel.post(HttpApi.GET_PAY_LOGIN,params,100037,this);
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int whatHttp, CommonalityModel commonalityModel) {
        // The code acts only on responses whose status code equals SUCESSCODE. Anything else skips
        // the switch and just stops the dialog.
        if(jsonObject!=null && commonalityModel!=null && !Utility.isEmpty(commonalityModel.getStatusCode())){
            if(Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())){
                switch (whatHttp) {
                    case 100037:
                        PayInfo info = JsonParse.getWxPayJson(jsonObject);
                        if (info != null) {
                            WeChatPayUtils.payment(DiscountActivity.this, info);
                        }
                        break;
                    case 100046:
                        // An empty or null result leaves the existing adapter, if there is one,
                        // showing the previous list.
                        discountInfos = JsonParse.getDiscountJSON(jsonObject);
                        if (discountInfos != null && discountInfos.size() > 0) {
                            setAdapter();
                        }
                        break;
                }
            }
        }
        stopProgressDialog();
    }

    private void setAdapter(){
        // A new adapter is built on every refresh instead of updating the old one.
        adapter = new DiscountAdapter(this,discountInfos);
        mRecyclerView.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMessage(String msg) {
        // Two steps: the event text "1" to "4" is first mapped to 0 to 3, and each code then picks
        // a toast. For example, "2" becomes 1 and shows the cancelled message. Any other string
        // keeps -1 and does nothing.
        int type = -1;
        try {
            switch (msg) {
                case "1":
                    type = 0;
                    break;
                case "2":
                    type = 1;
                    break;
                case "3":
                    type = 2;
                    break;
                case "4":
                    type = 3;
                    break;
            }
            switch (type) {
                case -1:
                    break;
                case 0:
                    ToastUtil.showToast("支付成功");
                    // Reloading after success lets the list reflect the purchase.
                    query();
                    break;
                case 1:
                    ToastUtil.showToast("支付已取消");
                    break;
                case 2:
                    ToastUtil.showToast("支付错误");
                    break;
                case 3:
                    ToastUtil.showToast("未知错误");
                    break;
            }
        } catch (Exception e) {
            // Exceptions thrown while handling the event are logged here and not passed on to
            // EventBus.
            LogUtils.e("" + e.getMessage().toString());
        }
    }

    @Override
    public void onFail() {
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button registers this activity as its listener, so every click here closes
        // the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initCreate, so EventBus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        query();
    }

    /**
     * The confirm button opens login instead of paying, while the pay button starts the order for
     * productId; both close the dialog first.
     */
    public void showPay(String productId) {
        // A new dialog is built on each call, and the cancel button only dismisses it.
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(DiscountActivity.this);
        View mLayout = inflater.inflate(R.layout.dialog_amout, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mLayout);
        mLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        mLayout.findViewById(R.id.text_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(DiscountActivity.this,LoginActivity.class));
            }
        });
        mLayout.findViewById(R.id.text_pay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                queryBuy(productId);

            }
        });
        dialog.show();
    }
}
