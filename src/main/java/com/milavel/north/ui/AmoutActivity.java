/*
 * Recharge screen that loads purchasable products in two lists, discount cards and gold amounts,
 * lets the user pick one and starts a WeChat payment for it. On each resume it requests the card
 * list and the user's profile; the card response then triggers the gold list request, and every
 * response is routed through onSucceed by its request id. Both lists write the single shared
 * productId that wxPay sends. The payment result comes back later as an EventBus string, so
 * registration in initCreate must stay paired with unregistration in onDestroy.
 */
package com.milavel.north.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.Glide.GlideUtils;
import com.milavel.north.adapter.AmoutAdapter;
import com.milavel.north.adapter.DiscountCardAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.DiscountInfo;
import com.milavel.north.bean.GoldVo;
import com.milavel.north.bean.PayInfo;
import com.milavel.north.bean.UserInfo;
import com.milavel.north.network.HttpApi;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.LogUtils;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;
import com.milavel.north.weight.PreferenceUtils;
import com.milavel.north.wxapi.WeChatPayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Serves as the network callback for all four requests, telling them apart only by the integer id
 * passed to okHttpModel.
 */
public class AmoutActivity extends BaseActivity implements NetWorkListener {
    private RecyclerView mRecyclerView, rv_card;
    private List<GoldVo> goldVos = new ArrayList<>();
    /**
     * Empty until something is chosen. Card loading sets it to the first card, and taps in either
     * list overwrite it, so it always holds the last selection.
     */
    private String productId = "";
    private TextView text_pay, text_name, text_card, text_gold;
    private AmoutAdapter amoutAdapter;
    private DiscountCardAdapter discountAdapter;
    private ImageView iv_head;
    private UserInfo userInfo;
    private TextView title_text_tv, title_left_btn;
    private List<DiscountInfo> discountInfos = new ArrayList<>();

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_amout);
        ActivityTaskManager.putActivity("AmoutActivity", this);
        // Lets EventMessage receive payment results. Without it a finished payment would never
        // refresh the balance.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        rv_card = (RecyclerView) getView(R.id.rv_card);
        text_pay = (TextView) getView(R.id.text_pay);
        text_name = (TextView) getView(R.id.text_name);
        text_card = (TextView) getView(R.id.text_card);
        text_gold = (TextView) getView(R.id.text_gold);
        iv_head = (ImageView) getView(R.id.iv_head);
        title_text_tv = (TextView) getView(R.id.title_text_tv);
        title_left_btn = (TextView) getView(R.id.title_left_btn);
        mRecyclerView = (RecyclerView) getView(R.id.mRecyclerView);
        title_text_tv.setText("充值");
        // Both clickable views route through onClick below, which dispatches on the view id.
        title_left_btn.setOnClickListener(this);
        text_pay.setOnClickListener(this);
        title_left_btn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

        // Only layout managers are set here. Adapters are attached later, once each response
        // arrives.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(manager);

        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        rv_card.setLayoutManager(manager1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read on every click. Only the value "1" diverts a pay tap to the dialog; any other
        // value, including the empty default, pays directly.
        String visitor = PreferenceUtils.getPrefString(this, "visitor", "");
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_cancel:
                finish();
                break;
            case R.id.text_pay:
                if ("1".equals(visitor)) {
                    showDialog();
                } else {
                    wxPay();
                }
                break;
        }
    }

    // 微信支付
    private void wxPay() {
        // Guards against paying with no product, for example when both lists came back empty and
        // nothing was ever selected.
        if (Utility.isEmpty(productId)) {
            ToastUtil.showToast("请选择您所要充值的金币");
            return;
        }
        Map<String, String> request = okHttpModel.getParams();
        request.put("productId", productId + "");
        // The reply arrives as id 100037, where the returned PayInfo is handed to
        // WeChatPayUtils.payment.
        okHttpModel.post(HttpApi.GET_PAY_LOGIN, request, 100037, this);
    }

    private void query() {
        // Each query shows the progress dialog; onSucceed, onFail and onError all dismiss it.
        showProgressDialog(this, false);
        Map<String, String> request = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_PAY, request, 100029, this);
    }

    public void queryCard() {
        showProgressDialog(this, false);
        Map<String, String> request = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_PRODUCTIST, request, 100046, this);
    }

    private void queryLm() {
        showProgressDialog(this, false);
        Map<String, String> request = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_USERINFO, request, 100025, this);
    }

    @Override
    public void onSucceed(JSONObject response, int id, CommonalityModel basebean) {
        stopProgressDialog();
        // Without a response or a status code there is nothing to show; the error text is toasted
        // only when basebean itself is there.
        if (null == response || null == basebean || Utility.isEmpty(basebean.getStatusCode())) {
            if (null != basebean)
                ToastUtil.showToast(basebean.getErrorDesc() + "");
            return;
        }

        // Any status other than Constants.SUCESSCODE drops the data and only toasts the error
        // text.
        String returnCode = basebean.getStatusCode();
        if (Constants.SUCESSCODE.equals(returnCode)) {// 数据成功
            switch (id) {
                case 100029:
                    // The whole list is replaced. An empty or null result skips setAdapter, so the
                    // grid keeps whatever adapter it already had.
                    goldVos = JsonParse.getAmountJson1(response);
                    if (null != goldVos && goldVos.size() > 0) {
                        setAdapter();
                    }
                    break;
                case 100037:
                    // If parsing yields null, no payment starts and no message is shown.
                    PayInfo payInfo = JsonParse.getWxPayJson(response);
                    if (null != payInfo) {
                        WeChatPayUtils.payment(this, payInfo);
                    }
                    break;
                case 100025:
                    // A successful parse refreshes the header; a null result leaves the previous
                    // values on screen.
                    userInfo = JsonParse.getUserInfoJSON(response);
                    if (null != userInfo) {
                        updateView();
                    }
                    break;
                case 100046:
                    discountInfos = JsonParse.getDiscountJSON(response);
                    if (null != discountInfos && discountInfos.size() > 0)
                        setAdapterCard();
                    // The gold list is fetched only after the discount response arrives; if the
                    // discount list came back empty, discountAdapter stays null, so the gold grid's
                    // click handler checks it before clearing the card highlight.
                    query();
                    break;
            }
        } else {
            ToastUtil.showToast(basebean.getErrorDesc() + "");
        }
    }

    // 接收支付结果消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMessage(String msg) {
        // Codes "1" to "4" each show a toast, and any other string is ignored. Only "1" calls
        // queryLm, so the shown balance catches up after a successful payment. Exceptions thrown
        // here are logged, not rethrown.
        try {
            switch (msg) {
                case "1":
                    ToastUtil.showToast("支付成功");
                    queryLm();
                    break;
                case "2":
                    ToastUtil.showToast("支付已取消");
                    break;
                case "3":
                    ToastUtil.showToast("支付错误");
                    break;
                case "4":
                    ToastUtil.showToast("未知错误");
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage().toString() + "");
        }
    }

    /**
     * Fills the header from userInfo. The avatar is loaded as a circle only when a URL is present;
     * otherwise iv_head keeps its current image.
     */
    private void updateView() {
        text_card.setText("ID:" + userInfo.getUserId());
        text_name.setText(userInfo.getNickName() + "");
        if (!Utility.isEmpty(userInfo.getHeadimgurl()))
            GlideUtils.CreateImageCircular(userInfo.getHeadimgurl(), iv_head, R.mipmap.ic_default_bg);
        text_gold.setText(userInfo.getBalance() + "");
    }

    /**
     * A new adapter is built for every gold response. The tap handler takes productId from goldVos
     * by position, so goldVos must match the list the adapter shows.
     */
    public void setAdapter() {
        amoutAdapter = new AmoutAdapter(this, goldVos);
        mRecyclerView.setAdapter(amoutAdapter);
        amoutAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                productId = goldVos.get(position).getProductId();
                amoutAdapter.setSelectedItem(position);
                amoutAdapter.notifyDataSetChanged();
                if (discountAdapter != null) {
                    discountAdapter.setSelectedItem(-1);
                    discountAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Preselects card 0 and takes its productId, so paying works without any tap. Because onResume
     * reloads cards every time, coming back to this screen resets the selection to the first card.
     * For example, a user who picked a gold amount, left and returned is back on card 0.
     */
    private void setAdapterCard() {
        discountAdapter = new DiscountCardAdapter(this, discountInfos);
        discountAdapter.setSelectedItem(0);
        rv_card.setAdapter(discountAdapter);
        productId = discountInfos.get(0).getProductId();
        discountAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                productId = discountInfos.get(position).getProductId();
                discountAdapter.setSelectedItem(position);
                discountAdapter.notifyDataSetChanged();
                // Selecting a card clears the gold grid's highlight so only one product appears
                // chosen, matching the single productId that wxPay sends. The gold grid is not
                // there yet while its request is pending, or after it failed or came back empty.
                if (amoutAdapter != null) {
                    amoutAdapter.setSelectedItem(-1);
                    amoutAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        queryCard();
        queryLm();
    }

    @Override
    public void onFail() {
        stopProgressDialog();
    }

    @Override
    public void onError(Exception exception) {
        stopProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the register call in initCreate, so the bus releases this
        // activity once it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    // 温馨提示，沒有登錄不讓充值
    public void showDialog() {
        // Shown to visitors instead of paying directly. The dialog offers three actions: cancel
        // only closes it, confirm opens LoginActivity, and text_pay closes it and pays anyway.
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_amout, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.text_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(AmoutActivity.this, LoginActivity.class));
            }
        });

        view.findViewById(R.id.text_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Still passes through wxPay's empty-productId check, so a visitor with no
                // selection gets the same toast.
                wxPay();
            }
        });

        dialog.show();
    }

}
