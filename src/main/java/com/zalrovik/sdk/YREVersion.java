/*
 * Sends a form POST with the package name to YREHost.YF_INIT on an OkHttp background thread,
 * logging the encoded body first. It reports a boolean to the caller's init callback on the
 * activity's UI thread. Success needs a JSON code of "1000" and a tag of "1". On a "1000" reply
 * the tag result is also stored under "is_init" in the preferences singleton, which logout reads
 * later.
 */
package com.zalrovik.sdk;

import android.app.Activity;

import com.zalrovik.sdk.utils.LogUtils;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

public class YREVersion {

    //init
    void init(final Activity activity, final ZALROVIK.YFSDKInitCallBack yfsdkInitCallBack) {
        // The three fields are form-encoded as key=value pairs, joined with '&' in the order they
        // are added.
        RequestBody requestBody = new FormBody.Builder().add("gc",YREHost.GC)
                                    .add("pck",activity.getPackageName())
                                    .add("os","android")
                                    .build();
        final Request request = new Request.Builder().url(YREHost.YF_INIT).post(requestBody).build();
        // A new client is built on every call, so OkHttp's default timeouts apply here.
        OkHttpClient okHttpClient = new OkHttpClient();
        // Logging runs before enqueue and writes the same body once more; a FormBody can be
        // written repeatedly, so the request still sends it intact.
        printRequestBodyParameters(YREHost.YF_INIT, requestBody);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp worker thread because network reads are not
                // allowed on the UI thread; only parsing and the callback move to the UI thread.
                String content = response.body().string();
                activity.runOnUiThread(() -> {
                    try {
                        JSONObject object = new JSONObject(content);
                        // Any code other than "1000" reports false and leaves the stored flag
                        // untouched; a missing "code" or "tag" key throws into the catch, which
                        // also reports false. Example: {"code":"1000","tag":"0"} stores false and
                        // reports false.
                        if (Objects.equals("1000", object.getString("code"))) {
                            String tag = object.getString("tag");
                            SharedPreferencesSingleton.getInstance(activity).saveBoolean("is_init", Objects.equals("1", tag));
                            // The stored flag and the callback use the same comparison, so for one
                            // response they agree.
                            yfsdkInitCallBack.onInitResult(Objects.equals("1", tag));
                        } else {
                            yfsdkInitCallBack.onInitResult(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        yfsdkInitCallBack.onInitResult(false);
                    }});
            }
            @Override
            public void onFailure(Call call, IOException e) {
               // Like the response path, the answer is handed to the UI thread.
               activity.runOnUiThread(() -> yfsdkInitCallBack.onInitResult(false));
            }
        });
    }
    // 打印 POST 请求体的所有参数
    protected void printRequestBodyParameters(String url, RequestBody body) {
        // Writes the body into an okio Buffer and reads it back as UTF-8, giving a line such as
        // url?gc=...&pck=...&os=android. A failure is only printed, so logging never stops the
        // request.
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String bodyStr = buffer.readUtf8();
            LogUtils.logInfo("lunpplay url : " + url + "?" + bodyStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
