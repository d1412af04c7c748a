/*
 * Base for the SDK's screens. A deep link that reopens the activity becomes an onChromeResult call
 * with the link's data parameter. Screens also get toasts, a progress dialog the user cannot
 * dismiss, the device's ANDROID_ID and YREVersion's request-body printing.
 */
package com.zalrovik.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.RequestBody;

/**
 * The SDK's screens. A page opened in a Custom Tab comes back through the app's deep link
 * (scheme://host?data=...): its data goes to onChromeResult.
 */
public class YREBaseActivity extends AppCompatActivity {
    private Dialog mLoading;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without a data Uri are ignored; a link without a data parameter passes null to
        // onChromeResult.
        if (intent.getData() != null) {
            onChromeResult(intent.getData().getQueryParameter("data"));
        }
    }

    /**
     * Empty hook; subclasses override it to read what the page sent back.
     */
    protected void onChromeResult(String data) {
    }

    public void showTs(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showDialog() {
        // The dialog is built once per activity and reused; it is not shown while the activity
        // finishes, nor twice at once.
        if (mLoading == null) {
            mLoading = new Dialog(this);
            mLoading.setContentView(new ProgressBar(this));
            mLoading.setCancelable(false);
        }
        if (!isFinishing() && !mLoading.isShowing()) {
            mLoading.show();
        }
    }

    public void disDialog() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    public String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure can return null, so callers always get a string, empty at worst.
        return id == null ? "" : id;
    }

    protected void printRequestBodyParameters(String url, RequestBody body) {
        new YREVersion().printRequestBodyParameters(url, body);
    }
}
