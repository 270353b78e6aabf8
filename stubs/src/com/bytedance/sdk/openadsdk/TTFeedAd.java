// Stand-in for the ad SDK's TTFeedAd (com.bytedance.sdk.openadsdk.TTFeedAd): a native ad that also draws itself as a view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TTFeedAd extends TTNativeAd {

    private final Context context;

    TTFeedAd(Context context, String codeId, int index) {
        super(codeId, index);
        this.context = context;
    }

    public View getAdView() {
        TextView view = new TextView(context);
        view.setText(getTitle());
        return view;
    }
}
