/*
 * Runs the login screen with three ways in: WeChat authorization, phone number plus SMS code, and
 * visitor login by device id. WeChat login sends a SendAuth request through the registered IWXAPI,
 * and any String posted on EventBus is treated as the authorization code and sent to the login
 * endpoint. Each request carries a tag (100015, 100035, 100036, 100048) that onSucceed switches
 * on. Successful logins store the token, the user id and a visitor flag in preferences and close
 * the screen. Sending an SMS code starts a 60-second countdown that disables the resend button
 * until it ends.
 */
package com.milavel.north.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.north.xstt.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.milavel.north.MainActivity;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.network.HttpApi;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.AppUtils;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.LogUtils;
import com.milavel.north.utils.OsUtil;
import com.milavel.north.utils.SystemTools;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;
import com.milavel.north.weight.PreferenceUtils;
import com.milavel.north.wxapi.MD5;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 登陆界面
 */

public class LoginActivity extends BaseActivity implements NetWorkListener {


    /**
     * Created and registered in initCreate; wxLogin sends its authorization request through it.
     */
    private IWXAPI api;
    private TextView text_visitor;
    private EditText et_phone, et_code;
    private TextView text_code,text_login,wx_login;
    /**
     * Built in initData, started only when the code-send reply carries a token, and cancelled in
     * onDestroy.
     */
    private TimeCount timeCount;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);

        // The app id is passed to the factory and then registered, so the sendReq in wxLogin goes
        // out under that id.
        api = WXAPIFactory.createWXAPI(LoginActivity.this, Constants.APP_ID,false);
        api.registerApp(Constants.APP_ID);
        // Registering lets EventMessage receive posts, and onDestroy unregisters so a finished
        // screen gets no more events.
        EventBus.getDefault().register(this);

        ActivityTaskManager.putActivity("LoginActivity", this);
    }

    @Override
    protected void initView() {

        text_visitor = getView(R.id.text_visitor);
        et_phone = getView(R.id.et_phone);
        et_code = getView(R.id.et_code);
        text_code = getView(R.id.text_code);
        text_login = getView(R.id.text_login);
        wx_login = getView(R.id.wx_login);
    }

    @Override
    protected void initData() {

        text_visitor.setOnClickListener(this);
        text_code.setOnClickListener(this);
        wx_login.setOnClickListener(this);
        text_login.setOnClickListener(this);

        // Starting label of the send-code button; TimeCount.onFinish later restores a label and
        // the same 13sp size.
        text_code.setText(R.string.sms_login_send_verifiction_code);
        text_code.setTextSize(13.0f);
        // 60*1000 ms total with 1000 ms ticks gives a 60-second countdown; for example, a tick at
        // 59500 ms left shows 59s after integer division.
        timeCount = new TimeCount(60*1000,1000);
    }


    /**
     * Runs on the main thread for every String posted to the default EventBus and sends it as the
     * login code; exceptions are logged and not rethrown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMessage(String code) {
        try {
            LogUtils.e("code received");
            query(code);
        }catch (Exception e){
            LogUtils.e(""+e.getMessage());
        }
    }

    private void query(String code){

        Map<String,String> params= okHttpModel.getParams();
        // The ""+ prefix sends a null code as the text "null".
        params.put("code",""+code);
        // The reply is handled in onSucceed under 100015.
        okHttpModel.get(HttpApi.GET_LOGIN,params,100015,LoginActivity.this);

    }

    private void queryCode(){
        // The same millisecond value goes into both the signed string and the timestamp parameter,
        // so the two match.
        long times=System.currentTimeMillis();
        showProgressDialog(LoginActivity.this,false);
        String phone=et_phone.getText().toString().trim();
        // Signed string example: mobile=13800000000&timestamp=1700000000000& followed by
        // Constants.SIGN; the server must rebuild the same order to check the MD5.
        String signkey = "mobile=" + phone + "&" + "timestamp="
                + times + "&" + Constants.SIGN;

        Map<String,String> params= okHttpModel.getParams();
        params.put("mobile",phone);
        params.put("timestamp",""+times);
        // The signature is the MD5 digest of the signkey bytes, trimmed, sent next to the mobile
        // number and timestamp it covers.
        params.put("sign", MD5.getMessageDigest(signkey.getBytes()).trim());
        // A 100035 reply with a token in data starts the resend countdown.
        okHttpModel.get(HttpApi.GET_VERIFY,params,100035,LoginActivity.this);
    }

    private void queryPhone(){
        showProgressDialog(LoginActivity.this,false);

        Map<String,String> params= okHttpModel.getParams();
        // Phone and code are sent trimmed, as typed; checkData has already validated them.
        params.put("mobile",""+et_phone.getText().toString().trim());
        params.put("smsCode",""+et_code.getText().toString().trim());
        okHttpModel.get(HttpApi.GET_VERIFY_LOGIN,params,100036,LoginActivity.this);
    }

    /**
     * Checks the phone first (empty, then format) and then the code, shows only the first problem
     * and returns; the login request is sent only when all checks pass.
     */
    private void checkData(){

        String tel = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();

        if (Utility.isEmpty(tel)) {
            ToastUtil.showToast("手机号码不能为空");
            return;
        } else if (!AppUtils.isValidationTel(tel)) {
            ToastUtil.showToast("手机号码输入有误");
            return;
        }
        if (Utility.isEmpty(code)) {
            ToastUtil.showToast("验证码不能为空");
            return;
        }
        queryPhone();

    }

    private void queryVisitor(){

        // Signed the same way as queryCode, but over deviceCode and timestamp.
        long times=System.currentTimeMillis();

        String deviceId= OsUtil.getDeviceId();
        String signkey = "deviceCode=" + deviceId + "&" + "timestamp="
                + times + "&" + Constants.SIGN;

        // The dialog is stopped in onSucceed, onFail or onError.
        showProgressDialog(LoginActivity.this,false);

        Map<String,String> params= okHttpModel.getParams();
        params.put("deviceCode",""+deviceId);
        params.put("timestamp",""+times);
        params.put("sign", MD5.getMessageDigest(signkey.getBytes()).trim());
        okHttpModel.get(HttpApi.GET_DEVICE,params,100048,LoginActivity.this);
    }

    @Override
    public void onSucceed(JSONObject result, int what, CommonalityModel commonalityModel) {
        // stopProgressDialog runs at the end of this method for every outcome, including null
        // input and error toasts.
        if (result != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode())){//请求成功
            if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())){//访问成功
                switch (what){
                    // WeChat code login reply.
                    case 100015:

                        JSONObject json=result.optJSONObject("data");
                        // isNull is true for a missing key and for JSON null alike, so either case
                        // skips login and leaves the screen open.
                        if (json!=null && !json.isNull("token")){
                            // The flag "0" marks a logged-in, non-visitor account; the
                            // text_visitor click checks for "1".
                            PreferenceUtils.setPrefString(LoginActivity.this, "visitor","0");//不是游客
                            String token=json.optString("token");
                            PreferenceUtils.setPrefString(LoginActivity.this, Constants.TOKEN, token);
                            PreferenceUtils.setPrefString(LoginActivity.this, Constants.USERID, json.optString("userId"));
                            // Closes without starting MainActivity, unlike the visitor branch.
                            finish();
                        }

                        break;
                    // SMS code send reply.
                    case 100035:
                        JSONObject codeData=result.optJSONObject("data");
                        if (codeData!=null && !codeData.isNull("token")){
                            String token=codeData.optString("token");
                            // The token from the code-send reply is stored at once; a successful
                            // phone login later overwrites it.
                            PreferenceUtils.setPrefString(LoginActivity.this, Constants.TOKEN, token);
                            timeCount.start();
                            ToastUtil.showToast("验证码已发送，请注意查收");
                        }else {
                            ToastUtil.showToast("验证码发送失败，请稍后再试");
                        }
                        break;
                    // Phone plus SMS code login reply; it is handled the same way as the WeChat
                    // branch.
                    case 100036:
                        JSONObject phoneData=result.optJSONObject("data");
                        if (phoneData!=null && !phoneData.isNull("token")){
                            PreferenceUtils.setPrefString(LoginActivity.this, "visitor","0");//不是游客
                            String token=phoneData.optString("token");
                            PreferenceUtils.setPrefString(LoginActivity.this, Constants.TOKEN, token);
                            PreferenceUtils.setPrefString(LoginActivity.this, Constants.USERID, phoneData.optString("userId"));
                            finish();
                        }
                        break;
                    // Visitor login stores the flag "1" together with the device id, then opens
                    // MainActivity before closing.
                    case 100048:
                        JSONObject visitor=result.optJSONObject("data");
                        if (visitor!=null && !visitor.isNull("token")){
                            String token=visitor.optString("token");
                            PreferenceUtils.setPrefString(LoginActivity.this, Constants.TOKEN, token);
                            PreferenceUtils.setPrefString(LoginActivity.this, Constants.USERID, visitor.optString("userId"));
                            PreferenceUtils.setPrefString(LoginActivity.this, "visitor","1");
                            PreferenceUtils.setPrefString(LoginActivity.this, "deviceCode", OsUtil.getDeviceId());
                            startActivity(new Intent(LoginActivity.this,MainActivity.class));
                            finish();
                        }
                        break;
                }
            }else {
                // A non-success status shows the server's error text; a null description appears
                // as "null".
                ToastUtil.showToast(""+commonalityModel.getErrorDesc());
            }
        }
        stopProgressDialog();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()){


            case R.id.text_visitor:

                // A stored flag of "1" means a visitor session already exists, so the screen just
                // closes. Any other value, including the "" default, starts a visitor login.
                if ("1".equals(PreferenceUtils.getPrefString(LoginActivity.this,"visitor",""))){
                    finish();
                }else {
                    queryVisitor();
                }
                break;

            case R.id.text_code:
                // Hides the keyboard before validating, so a toast is not covered.
                SystemTools.hideKeyBoard(et_phone);
                // The same phone checks as in checkData, without needing a code, because only the
                // code is being requested.
                if (Utility.isEmpty(et_phone.getText().toString().trim())){
                    ToastUtil.showToast("手机号码不能为空");
                    return;
                }else if (!AppUtils.isValidationTel(et_phone.getText().toString().trim())){
                    ToastUtil.showToast("手机号码输入有误");
                    return;
                }
                queryCode();
                break;

            case R.id.text_login:

                // Hides the keyboard before checkData can show a toast.
                SystemTools.hideKeyBoard(et_phone);

                checkData();
                break;

            case R.id.wx_login:
                wxLogin();
                break;

        }
    }


    /**
     * Returns nothing here; the login goes on only when EventMessage later receives a code.
     */
    private void wxLogin(){

        SendAuth.Req req=new SendAuth.Req();
        // Asks WeChat for the snsapi_userinfo scope.
        req.scope="snsapi_userinfo";
        req.state="wechat_sdk_demo_test";
        api.sendReq(req);
    }



    @Override
    public void onFail() {
        // Only the dialog is stopped; the countdown and the stored values are left as they are.
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        // Same as onFail: only the dialog is stopped.
        stopProgressDialog();
    }


    /**
     * Inner class so its callbacks can update text_code. Each tick disables the button and shows
     * the remaining seconds, and the finish callback restores the label and re-enables it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the size set in initData along with the send-code label.
            text_code.setTextSize(13.0f);
            text_code.setText("获取验证码");
            text_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Set on every tick, so the button stays unclickable for the whole countdown.
            text_code.setClickable(false);
            text_code.setText(millisUntilFinished / 1000 + "s后重发");
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initCreate.
        EventBus.getDefault().unregister(this);
        // A running resend countdown would otherwise keep updating this screen's views.
        timeCount.cancel();
    }
}
