/*
 * Runs one in-app purchase. onCreate copies the purchase fields from the launching intent into
 * static fields and posts them to the pay endpoint. The reply then loads a WebView page, starts
 * Google Play billing directly (code "9"), or closes the screen. Page script reaches back through
 * the "Callback" JavaScript object, which creates an order and starts billing. A purchase that
 * billing reports as successful is posted to the callback endpoint; a "1" reply fires the Adjust
 * and Firebase reports and the game's success callback. A parallel first-payment query stores a
 * flag in shared preferences that this success path reads. Network replies are always handled on
 * the UI thread.
 */
package com.zalrovik.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.zalrovik.sdk.bean.YREAdBean;
import com.zalrovik.sdk.config.AppInfoConfig;
import com.zalrovik.sdk.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class YREPayActivity extends YREBaseActivity {
    /**
     * Static, so it is shared by every instance and overwritten by each onCreate; every finish()
     * in this class goes through it.
     */
    private static Activity mActivity;

    /**
     * These purchase fields are static and are filled by getPayInfo. They are read later by pay,
     * callbackPay, webCallGoogle and checkPayISFrist. If a launch carries no extras, the values
     * from the previous launch remain.
     */
    private static String itemCode;
    private static String serverCode;
    private static String itemDesc;
    private static String uid;
    private static String roleId;
    private static String roleLevel;
    private static String description;
    private static String token;
    /**
     * Raw result from onChromeResult; onResume checks whether it is empty to decide whether to
     * close the screen.
     */
    private static String mData;
    /**
     * Set only in chromeBrowserLoad; onPause treats any non-null value as "the browser tab was
     * shown".
     */
    private static String mUrl;
    private static String productId;
    /**
     * Both are set by startGooglePay from the order reply; productId is reported again in
     * callbackPay's Firebase call.
     */
    private static String mOrderId;
    /**
     * Holds the last reply parsed by pay or webCallGoogle.
     */
    private static JSONObject jsonObject;

    /**
     * Static like mUrl, so once a Custom Tab has been opened, later onPause calls keep setting it
     * to true.
     */
    private static boolean mIsShowed = false;


    public WebView mWebView;
    /**
     * Debounce flag for webCallGoogle. It is cleared by a timer 1500 ms after being set, not when
     * the reply arrives.
     */
    private boolean isRequesting = false;
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * mConfirm keeps the billing-failure dialog so that it can be replaced by a newer one or
     * dismissed in onDestroy.
     */
    private AlertDialog.Builder mBuilder;
    private AlertDialog mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the request starts, so every callback that calls mActivity.finish()
        // closes this instance.
        mActivity = this;
        // 获取传递过来的商品信息
        getPayInfo(getIntent());
        // 创建订单
        pay(uid, itemCode, YREHost.GC, serverCode, itemDesc, roleId, token, "");
    }

    private void getPayInfo(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // A missing key yields null. A null uid makes pay finish without sending anything.
        itemCode = extras.getString("ic");
        description = extras.getString("in");
        uid = extras.getString("uid");
        serverCode = extras.getString("sc");
        itemDesc = extras.getString("icd");
        roleId = extras.getString("ri");
        roleLevel = extras.getString("rl");
        token = extras.getString("tp");
    }

    @Override
    protected void onChromeResult(String data) {
        mData = data;
        super.onChromeResult(data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("isGooglePay")) {
                pay(uid, itemCode, YREHost.GC, serverCode, itemDesc, roleId, token, "web");
            }
            // 判断是否是自己订单,destory当前页面
            if (jsonObject.has("type")) {
                mActivity.finish();
            }
        } catch (JSONException e) {
            showTs(this, e.toString());
            mActivity.finish();
            e.printStackTrace();
        }
    }

    // 获取流水号
    // tag 标记支付方式
    private void pay(String userId, String itemCode, String game_code, String server_code, String itemDesc, String roleId, String token, String tag) {
        // Without a user id no request is sent and the screen closes. The tag is "" when called
        // from onCreate and "web" when called from onChromeResult.
        if (TextUtils.isEmpty(userId)) {
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
            return;
        }
        // The loading dialog is dismissed by disDialog in both the failure callback and the
        // response callback.
        showDialog();
        // A new client is built for each call: 15 s connect, 20 s read and write, and no automatic
        // retry, so a dropped connection goes straight to onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        FormBody body = new FormBody.Builder()
                .add("psd", userId)
                .add("icd", itemCode)
                .add("scd", YREHost.GC + "ANDROID")
                .add("gc", game_code)
                .add("sc", serverCodeCheck(server_code))
                .add("pck", getPackageName())
                .add("ealPck", getPackageName())
                .add("roleid", roleId)
                .add("os", "android")
                .add("pt", "")
                .add("lang", YREHost.LANG)
                .add("cdn", YREHost.CDN.replace("https://", "").replace("/", ""))
                .add("onid", getAndroidID(this))
                .add("desc", itemDesc)
                .add("version", "v1.5")
                .add("token", token)
                .add("level", roleLevel)
                .add("googleAdid", TextUtils.isEmpty(YREAdBean.getGoogleAdId()) ? "" : YREAdBean.getGoogleAdId())
                .add("adid", TextUtils.isEmpty(YREAdBean.getAdid()) ? "" : YREAdBean.getAdid())
                .add("tag", tag)
                .add("itemTag", getPackageName())
                .add("third", "1")
                .add("packageType", "googleplay")
                .add("payswitch", "1")
                .build();

        Request request = new Request.Builder()
                .url(YREHost.YF_PAY)
                .post(body)
                .build();
        printRequestBodyParameters(YREHost.YF_PAY, body);
        // enqueue runs the call off the main thread. Both callbacks use runOnUiThread before
        // touching dialogs or finishing.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    disDialog();
                    mActivity.finish();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread, because string() does blocking I/O.
                // Only the resulting text is handed to the UI thread.
                String element = response.body().string();
                runOnUiThread(() -> {
                    disDialog();
                    try {
                        jsonObject = new JSONObject(element);
                        // getString turns a numeric JSON value into text, so 1000 and "1000" both
                        // match below.
                        String code = jsonObject.getString("code");
                        // 成功获取到交易流水号
                        if ("1000".equals(code)) {
                            // 如果返回链接
                            if (jsonObject.has("returnUrl")) {
                                // A "1000" reply without returnUrl is treated as done and closes
                                // the screen.
                                String returnUrl = jsonObject.getString("returnUrl");
                                // 这里根据 returnUrl 字段加载WebView不要使用chrome
                                initWB(returnUrl);
                            } else {
                                mActivity.finish();
                            }
                        } else if ("9".equals(code)) {
                            // Code "9" skips the web page and hands the reply to billing. The
                            // reply must carry orderId and productId.
                            startGooglePay(jsonObject);
                        } else {
                            // If msg is missing, the catch below shows the exception text instead
                            // and finishes.
                            String msg = jsonObject.getString("msg");
                            showTs(YREPayActivity.this, msg);
                            mActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showTs(YREPayActivity.this, e.toString());
                        mActivity.finish();
                    }
                });
            }
        });
        // Sent right after the order request is queued. Nothing orders the two replies. Its
        // first_pay flag is what callbackPay reads later.
        checkPayISFrist();
    }

    private String serverCodeCheck(String serCode) {
        // A numeric code becomes the lowercased YREHost.GC followed by the parsed integer, so
        // "007" ends in "7" and leading zeros are dropped. Non-numeric text, or null, makes
        // parseInt throw, and the input is returned unchanged.
        try {
            int code = Integer.parseInt(serCode);
            serCode = YREHost.GC.toLowerCase() + code;
        } catch (Exception e) {
            // 非数字的区服代码原样返回
        }
        return serCode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed here.
        if (mConfirm != null && mConfirm.isShowing()) {
            mConfirm.dismiss();
        }
    }

    private void startGooglePay(JSONObject jsonObject) throws JSONException {
        // Hides the page, if one was loaded, before billing starts.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        // 获取订单号
        mOrderId = jsonObject.getString("orderId");
        // 获取 productId
        productId = jsonObject.getString("productId");
        // Outcomes: success posts the purchase to the server, failure shows a blocking dialog, and
        // cancel closes the screen. A missing orderId or productId throws above, into the caller's
        // catch, which finishes.
        YREGooglePay.getInstance(YREPayActivity.this).startBilling(productId, mOrderId, new YREGooglePay.GPPurchasesListener() {
            @Override
            public void onSuccess(String signature, String orderData) {
                showDialog();
                callbackPay(YREPayActivity.this, signature, orderData);
            }

            @Override
            public void onFailed(String errorMessage) {
                if (!isFinishing()) {
                    // Posted to the main looper so the dialog is built on the UI thread, whatever
                    // thread the listener runs on. isFinishing is checked again inside the post
                    // because the activity may start finishing before the post runs.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        mBuilder = new AlertDialog.Builder(YREPayActivity.this);
                        mBuilder.setCancelable(false);
                        if (mConfirm != null && mConfirm.isShowing()) {
                            mConfirm.dismiss();
                        }
                        if (isFinishing()) {
                            return;
                        }
                        // The dialog cannot be cancelled, so only the confirm button, which
                        // finishes the activity, closes it.
                        mConfirm = mBuilder.setPositiveButton("confirm", (dialog, which) -> {
                            mActivity.finish();
                        }).setMessage(errorMessage).show();
                    });
                }
            }

            @Override
            public void onCancel() {
                mActivity.finish();
            }
        });
    }

    /**
     * Posts the billing signature and order data to YF_CALLBACK. serverCode goes out as given,
     * without serverCodeCheck, under both "serverCode" and "sc".
     */
    public void callbackPay(Activity context, String signature, String orderData) {
        showDialog();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        FormBody body = new FormBody.Builder()
                .add("psdata", orderData)
                .add("sign", signature)
                .add("gc", YREHost.GC)
                .add("pck", getPackageName())
                .add("ealPck", getPackageName())
                .add("os", "android")
                .add("googleAdid", TextUtils.isEmpty(YREAdBean.getGoogleAdId()) ? "" : YREAdBean.getGoogleAdId())
                .add("adid", TextUtils.isEmpty(YREAdBean.getAdid()) ? "" : YREAdBean.getAdid())
                .add("lang", YREHost.LANG)
                .add("serverCode", serverCode)
                .add("rid", roleId)
                .add("sc", serverCode)
                .add("uid", uid)
                .build();
        Request request = new Request.Builder()
                .url(YREHost.YF_CALLBACK)
                .post(body)
                .build();

        // This query string is built only for the log line below. Its values are not URL-encoded,
        // and the request itself carries the form body.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(YREHost.YF_CALLBACK);
        stringBuilder.append("?psdata=").append(orderData);
        stringBuilder.append("&sign=").append(signature);
        stringBuilder.append("&gc=").append(YREHost.GC);
        stringBuilder.append("&pck=").append(getPackageName());
        stringBuilder.append("&ealPck=").append(getPackageName());
        stringBuilder.append("&os=").append("android");
        stringBuilder.append("&googleAdid=").append(TextUtils.isEmpty(YREAdBean.getGoogleAdId()) ? "" : YREAdBean.getGoogleAdId());
        stringBuilder.append("&adid=").append(TextUtils.isEmpty(YREAdBean.getAdid()) ? "" : YREAdBean.getAdid());
        stringBuilder.append("&lang=").append(YREHost.LANG);
        stringBuilder.append("&serverCode=").append(serverCode);
        stringBuilder.append("&rid=").append(roleId);
        stringBuilder.append("&sc=").append(serverCode);
        stringBuilder.append("&uid=").append(uid);

        Log.e("PAY_CALLBACK", stringBuilder.toString());

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    disDialog();
                    mActivity.finish();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String element = response.body().string();
                runOnUiThread(() -> {
                    disDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(element);
                        // This endpoint signals success with "1", not the "1000" used by pay.
                        if ("1".equals(jsonObject.getString("code"))) {
                            //支付成功数据上报
                            String first_pay = SharedPreferencesSingleton.getInstance(YREPayActivity.this).getString("first_pay", "");
                            LogUtils.logInfo("=========================first_pay:" + first_pay);
                            // The flag saved by checkPayISFrist. It defaults to "" when none is
                            // stored yet, and only "1" fires the first-recharge event.
                            if (first_pay.equals("1")) {
                                LogUtils.logInfo("=========================执行了首冲事件:" + first_pay);
                                ZALROVIK.getInstance().trackEvent(YREPayActivity.this,"ADJUST_First_recharge_1");
                            }
                            // Both keys are required. amount "4.99" gives 4.99 USD revenue. A
                            // non-numeric amount throws into the catch after the first-recharge
                            // event has already been sent.
                            String amount = jsonObject.getString("amount");
                            String lpOrderId = jsonObject.getString("lpOrderId");
                            AdjustEvent pay_event = new AdjustEvent(AdjustName.getStringKeyMap().get("ADJUST_PAY_KEY"));
                            // lpOrderId serves as the Adjust deduplication id, so the same order
                            // is not counted twice.
                            pay_event.setDeduplicationId(lpOrderId);
                            pay_event.setRevenue(Double.parseDouble(amount), "USD");
                            Adjust.trackEvent(pay_event);
                            // Revenue and currency are read back from the Adjust event, so
                            // Firebase gets the same values Adjust does.
                            FirebaseTrackingApi.trackPay(YREPayActivity.this, productId,itemDesc, pay_event.getRevenue().toString(),pay_event.getCurrency());
                            //回调游戏方是否购买成功
                            ZALROVIK.getInstance().getYFSDKPayCallBack().onPaySuccess();
                            // The game's success callback has already fired. The toast and finish
                            // are skipped if the activity is already closing.
                            if (!isFinishing()) {
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    Toast.makeText(context, "Payment completed", Toast.LENGTH_SHORT).show();
                                    mActivity.finish();
                                });
                            }
                        } else {
                            // Any other code shows msg and closes without calling the game's
                            // callback.
                            showTs(context, jsonObject.getString("msg"));
                            mActivity.finish();
                        }
                    } catch (Exception e) {
                        showTs(YREPayActivity.this, e.toString());
                        mActivity.finish();
                    }
                });
            }
        });
    }

    // ChromeCustomTabs
    protected void chromeBrowserLoad(String url) {
        // Recording mUrl makes the next onPause set mIsShowed. When the user comes back, onResume
        // closes the screen unless onChromeResult has filled mData.
        mUrl = url;
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    // 客户从web端点击了购买按钮，发请求给后台创建订单
    public void webCallGoogle() {
        // Calls within 1500 ms of an accepted one are dropped. Two taps 500 ms apart send one
        // request; a tap at 1600 ms sends another even if the first reply is still pending.
        // JavaScript bridge calls arrive on a WebView background thread, and the reset runs on the
        // main looper through mHandler.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        mHandler.postDelayed(() -> isRequesting = false, 1500);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        // Same fields as pay, except: version "v1.4", an empty tag, no third, packageType or
        // payswitch, and it is posted to YF_PAY_CREATE_ORDER.
        FormBody body = new FormBody.Builder()
                .add("psd", uid)
                .add("icd", itemCode)
                .add("scd", YREHost.GC + "ANDROID")
                .add("gc", YREHost.GC)
                .add("sc", serverCodeCheck(serverCode))
                .add("pck", getPackageName())
                .add("ealPck", getPackageName())
                .add("roleid", roleId)
                .add("os", "android")
                .add("pt", "")
                .add("lang", YREHost.LANG)
                .add("cdn", YREHost.CDN.replace("https://", "").replace("/", ""))
                .add("onid", getAndroidID(this))
                .add("desc", itemDesc)
                .add("version", "v1.4")
                .add("token", token)
                .add("level", roleLevel)
                .add("googleAdid", TextUtils.isEmpty(YREAdBean.getGoogleAdId()) ? "" : YREAdBean.getGoogleAdId())
                .add("adid", TextUtils.isEmpty(YREAdBean.getAdid()) ? "" : YREAdBean.getAdid())
                .add("tag", "")
                .add("itemTag", getPackageName())
                .build();
        Request request = new Request.Builder()
                .url(YREHost.YF_PAY_CREATE_ORDER)
                .post(body)
                .build();
        printRequestBodyParameters(YREHost.YF_PAY_CREATE_ORDER, body);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    // No loading dialog is shown on this path, so failure only closes the screen.
                    mActivity.finish();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String element = response.body().string();
                runOnUiThread(() -> {
                    try {
                        // The reply goes to billing without a code check. If orderId or productId
                        // is missing, the error text is shown and the screen closes.
                        jsonObject = new JSONObject(element);
                        startGooglePay(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showTs(YREPayActivity.this, e.toString());
                        mActivity.finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 表示当前是否展示过
        mIsShowed = mUrl != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 当浏览换窗口不存在则退出
        if (mIsShowed && TextUtils.isEmpty(mData)) {
            // Example: the tab opens (onPause sets the flag), the user closes it without a result,
            // and onResume finishes the screen.
            mActivity.finish();
        }
    }

    private void initWB(final String url) {
        // The WebView replaces the activity's content. With JavaScript enabled, the "Callback"
        // name exposes WebViewJsInterface to the page, e.g. Callback.pay(...).
        mWebView = new WebView(YREPayActivity.this);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new WebViewJsInterface(), "Callback");
        //禁止横向滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        //禁止纵向滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        //主要用于去除WebView背景色
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings browserSettings = mWebView.getSettings();
        browserSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // setSupportMultipleWindows(false) here is overridden by the true set further down, which
        // is the value in effect.
        browserSettings.setSupportMultipleWindows(false);
        browserSettings.setSupportZoom(true);
        browserSettings.setBuiltInZoomControls(true);
        browserSettings.setDisplayZoomControls(false);
        browserSettings.setAllowFileAccess(false);
        browserSettings.setDomStorageEnabled(true);
        browserSettings.setGeolocationEnabled(true);
        browserSettings.setLoadWithOverviewMode(true);
        browserSettings.setUseWideViewPort(true);
        browserSettings.setTextZoom(100);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Allows media to play without a tap; the method needs the version check.
            browserSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // The later call sets MIXED_CONTENT_ALWAYS_ALLOW. That later value is the one in effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(false);
        // Loaded last, so every setting above applies to the first page.
        mWebView.loadUrl(url);
    }

    /**
     * Returns the value for key as text through string concatenation: {"a":5} with key "a" gives
     * "5", and a JSON null gives "null". Returns null for empty arguments, invalid JSON, or a
     * missing key, because get throws on a missing key.
     */
    public String getKeyFormJsonString(String jsonStr, String key) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.get(key) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public void checkPayISFrist() {
        // Asks the server about the user's payment status. A "1000" reply stores first_pay. A
        // network failure only shows the error, but an unparsable reply also closes the purchase
        // screen.
        String url = YREHost.HOST + AppInfoConfig.yf_apps + "/pay/payInfo.do";
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        FormBody body = new FormBody.Builder()
                .add("passport", uid)
                .add("gameCode", YREHost.GC)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        printRequestBodyParameters(url, body);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    showTs(YREPayActivity.this,e.toString());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String element = response.body().string();
                runOnUiThread(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(element);
                        LogUtils.logInfo("=============jsonObject:" + jsonObject);
                        if (jsonObject.getString("code").equals("1000")) {
                            String first_pay = jsonObject.getString("first_pay");
                            //存储信息
                            SharedPreferencesSingleton.getInstance(YREPayActivity.this).saveString("first_pay", first_pay);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showTs(YREPayActivity.this, e.toString());
                        mActivity.finish();
                    }
                });
            }
        });
    }

    class WebViewJsInterface {
        @JavascriptInterface
        public void payCallback(String product_id) {
            // pay and payCallback both run webCallGoogle, whose order uses the item from the
            // launching intent.
            webCallGoogle();
        }

        @JavascriptInterface
        public void pay(String product_id) {
            LogUtils.logInfo("=============pay=========================");
            webCallGoogle();
        }

        @JavascriptInterface
        public void closeWebView(String product_id) {
            LogUtils.logInfo("===================================closeWebView:" + product_id);
            // The isFinishing check skips a second finish when the activity is already closing.
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
        @JavascriptInterface
        public void closeWebView() {
            LogUtils.logInfo("===================================closeWebView:");
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
        }

        @JavascriptInterface
        public void close() {
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    }
}
