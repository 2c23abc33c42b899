/*
 * Stand-in for the FinestWebView library: Builder(Context).show(url) opens FinestWebViewActivity,
 * an in-app WebView showing the url. Not the real library.
 */
package com.thefinestartist.finestwebview;

import android.content.Context;
import android.content.Intent;

public class FinestWebView {

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Starts a new task, so an application context works as well as an activity.
         */
        public void show(String url) {
            Intent intent = new Intent(mContext, FinestWebViewActivity.class);
            intent.putExtra(FinestWebViewActivity.EXTRA_URL, url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
