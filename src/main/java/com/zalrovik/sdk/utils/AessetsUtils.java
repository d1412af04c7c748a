/*
 * Loads SDK settings into static config classes. getAessetsConfig reads SDKConfig.json from the
 * app assets into AppInfoConfig and then starts getSdkConfig. getSdkConfig fetches a per-package
 * config.json from the asset-supplied cdn and overwrites the fields whose remote values are not
 * blank. getAdjustConfig separately fills AdjustEventConfig from AdjustConfig.json. The asset
 * reads run on the calling thread, while the remote fetch writes the static fields from an OkHttp
 * thread whenever it completes, so readers may see asset values first and remote ones later.
 */
package com.zalrovik.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.zalrovik.sdk.config.AdjustEventConfig;
import com.zalrovik.sdk.config.AppInfoConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class AessetsUtils {
    /**
    * 获取assets文件
    * */
    public static void getAessetsConfig(Context context){
        // A missing asset or invalid JSON is only printed; AppInfoConfig keeps its previous values
        // and the remote fetch never starts, because getSdkConfig is the last step inside the try.
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open("SDKConfig.json");
            // The buffer is sized by available() and filled by one read() call, so the file is
            // taken to arrive whole in that single read.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // 将 InputStream 转换为 String
            String jsonString = new String(buffer, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(jsonString);
            // 读取字段
            AppInfoConfig.host = jsonObject.optString("host","");
            AppInfoConfig.cdn = jsonObject.optString("cdn","");
            AppInfoConfig.gameCode = jsonObject.optString("gameCode","");
            AppInfoConfig.lang = jsonObject.optString("lang","");
            AppInfoConfig.yf_login = jsonObject.optString("yf_login", "");
            AppInfoConfig.yf_pay = jsonObject.optString("yf_pay", "");
            AppInfoConfig.yf_appsmobile = jsonObject.optString("yf_appsmobile", "");
            AppInfoConfig.yf_server_url = jsonObject.optString("yf_server_url", "");
            AppInfoConfig.yf_community_url = jsonObject.optString("yf_community_url", "");
            AppInfoConfig.pay_type = jsonObject.optString("pay_type", "");
            // Called only after cdn is set above, because the remote URL is built from it.
            getSdkConfig(context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
    * 获取SDK的配置
    * */
    private static void getSdkConfig(Context context){
        String configUrl = AppInfoConfig.cdn +"gc_file/NewPay2025H5/configs/"+context.getPackageName()+"config.json";
        // Uses its own client with a 15 s connect timeout, 20 s read and write timeouts, and no
        // automatic retry; nothing here repeats a failed fetch, so the asset values then stay in
        // effect.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS) // 连接超时
                .readTimeout(20, TimeUnit.SECONDS)    // 读取超时
                .writeTimeout(20, TimeUnit.SECONDS)   // 写入超时
                .retryOnConnectionFailure(false)      // 禁用自动重试
                .build();

        Request request = new Request.Builder()
                .url(configUrl)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only the stack trace is printed and AppInfoConfig keeps the
                // asset values.
                e.printStackTrace();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // The HTTP status is not checked and any body is parsed; a null body is skipped
                // silently.
                if (body != null) {
                    String jsonString = body.string();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // getString, unlike optString, throws on a missing key, and all nine reads
                        // happen before any assignment. If one key is absent or the body is not
                        // JSON, no field is changed.
                        String sdk      = jsonObject.getString("urlChange");// sdk路径
                        String cdn      = jsonObject.getString("cdndomain");// cdn路径
                        String appsmobile = jsonObject.getString("appsmobile");
                        String apps     = jsonObject.getString("apps");
                        String login    = jsonObject.getString("login");// 登录
                        String pay      = jsonObject.getString("pay"); // 跳转H5支付
                        String serverUrl      = jsonObject.getString("serverUrl");
                        String communityUrl      = jsonObject.getString("communityUrl");
                        String complaintUrl      = jsonObject.getString("complaintUrl"); // 跳转H5投诉

                        if (!sdk.isBlank()){
                            AppInfoConfig.host = "https://" + sdk + "/";
                        }

                        if (!cdn.isBlank()){
                            AppInfoConfig.cdn = "https://" + cdn + "/";
                        }
                        // The remaining fields are copied as given, without adding a scheme or
                        // trailing slash.
                        if (!appsmobile.isBlank()){
                            AppInfoConfig.yf_appsmobile = appsmobile;
                        }
                        if (!apps.isBlank()){
                            // yf_apps and yf_complaint_url are set only from the remote file;
                            // getAessetsConfig does not read them from assets.
                            AppInfoConfig.yf_apps = apps;
                        }
                        if (!login.isBlank()){
                            AppInfoConfig.yf_login = login;
                        }

                        if (!pay.isBlank()){
                            AppInfoConfig.yf_pay = pay;
                        }

                        if (!serverUrl.isBlank()){
                            AppInfoConfig.yf_server_url=serverUrl;
                        }
                        if (!communityUrl.isBlank()){
                            AppInfoConfig.yf_community_url = communityUrl;
                        }
                        if(!complaintUrl.isBlank()){
                            AppInfoConfig.yf_complaint_url = complaintUrl;
                        }
                        // The first log shows the raw remote values and the second shows the
                        // resulting AppInfoConfig values after the blank checks, so the two can be
                        // compared.
                        Log.d("AessetsUtils", "sdk: " +sdk + '\n' +
                                "cdn: " +cdn + '\n' +
                                "appsmobile: " +appsmobile + '\n' +
                                "login: " +login + '\n' +
                                "pay: " +pay + '\n' +
                                "serverUrl: " +serverUrl + '\n' +
                                "communityUrl: " +communityUrl + '\n' +
                                "complaintUrl: " +complaintUrl);
                        Log.d("AessetsUtils", "sdk: " +AppInfoConfig.host + '\n' +
                                "cdn: " +AppInfoConfig.cdn + '\n' +
                                "appsmobile: " +AppInfoConfig.yf_appsmobile + '\n' +
                                "login: " +AppInfoConfig.yf_login + '\n' +
                                "pay: " +AppInfoConfig.yf_pay + '\n' +
                                "serverUrl: " +AppInfoConfig.yf_server_url + '\n' +
                                "communityUrl: " +AppInfoConfig.yf_community_url + '\n' +
                                "complaintUrl: " +AppInfoConfig.yf_complaint_url);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
    * 获取adjust配置
    * */
    public static void getAdjustConfig(Context context){
        // Uses the same asset-reading steps as getAessetsConfig. A failure leaves every
        // AdjustEventConfig field unchanged, including APP_TOKEN, which init passes straight to
        // AdjustConfig.
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open("AdjustConfig.json");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // 将 InputStream 转换为 String
            String jsonString = new String(buffer, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(jsonString);
            // Each key defaults to "" when absent, so a partial file still loads, and a field
            // whose key is missing is stored as an empty string.
            AdjustEventConfig.APP_TOKEN = jsonObject.optString("APP_TOKEN", "");
            AdjustEventConfig.ADJUST_active_100 = jsonObject.optString("ADJUST_active_100", "");
            AdjustEventConfig.ADJUST_active_50 = jsonObject.optString("ADJUST_active_50", "");
            AdjustEventConfig.ADJUST_barrier_level = jsonObject.optString("ADJUST_barrier_level", "");
            AdjustEventConfig.ADJUST_CALL_LOGIN_KEY = jsonObject.optString("ADJUST_CALL_LOGIN_KEY", "");
            AdjustEventConfig.ADJUST_cdn_30 = jsonObject.optString("ADJUST_cdn_30", "");
            AdjustEventConfig.ADJUST_cdn_5 = jsonObject.optString("ADJUST_cdn_5", "");
            AdjustEventConfig.ADJUST_cdn_60 = jsonObject.optString("ADJUST_cdn_60", "");
            AdjustEventConfig.ADJUST_cdn_failed = jsonObject.optString("ADJUST_cdn_failed", "");
            AdjustEventConfig.ADJUST_cdn_finish = jsonObject.optString("ADJUST_cdn_finish", "");
            AdjustEventConfig.ADJUST_chat = jsonObject.optString("ADJUST_chat", "");
            AdjustEventConfig.ADJUST_consume_100 = jsonObject.optString("ADJUST_consume_100", "");
            AdjustEventConfig.ADJUST_consume_1000 = jsonObject.optString("ADJUST_consume_1000", "");
            AdjustEventConfig.ADJUST_consume_500 = jsonObject.optString("ADJUST_consume_500", "");
            AdjustEventConfig.ADJUST_create_role = jsonObject.optString("ADJUST_create_role", "");
            AdjustEventConfig.ADJUST_enter_game = jsonObject.optString("ADJUST_enter_game", "");
            AdjustEventConfig.ADJUST_First_recharge = jsonObject.optString("ADJUST_First_recharge", "");
            AdjustEventConfig.ADJUST_LOGIN_KEY = jsonObject.optString("ADJUST_LOGIN_KEY", "");
            AdjustEventConfig.ADJUST_PAY_KEY = jsonObject.optString("ADJUST_PAY_KEY", "");
            AdjustEventConfig.ADJUST_pull_version = jsonObject.optString("ADJUST_pull_version", "");
            AdjustEventConfig.ADJUST_register = jsonObject.optString("ADJUST_register", "");
            AdjustEventConfig.ADJUST_role_Level = jsonObject.optString("ADJUST_role_Level", "");
            AdjustEventConfig.ADJUST_start_cdn = jsonObject.optString("ADJUST_start_cdn", "");
            AdjustEventConfig.ADJUST_start_game = jsonObject.optString("ADJUST_start_game", "");
            AdjustEventConfig.ADJUST_tutorial_complete = jsonObject.optString("ADJUST_tutorial_complete", "");
            AdjustEventConfig.ADJUST_user_retention = jsonObject.optString("ADJUST_user_retention", "");
            AdjustEventConfig.ADJUST_First_recharge_1 = jsonObject.optString("ADJUST_First_recharge_1", "");
            AdjustEventConfig.ADJUST_2 = jsonObject.optString("ADJUST_2", "");
            AdjustEventConfig.ADJUST_3 = jsonObject.optString("ADJUST_3", "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
