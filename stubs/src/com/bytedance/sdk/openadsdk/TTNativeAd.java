// Stand-in for the ad SDK's TTNativeAd (com.bytedance.sdk.openadsdk.TTNativeAd): one ad's texts and pictures, and its show and click reports.
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAd {

    private final String title;
    private final String description;
    private final List<TTImage> imageList = new ArrayList<>();
    private final TTImage icon;
    private final int imageMode;

    TTNativeAd(String codeId, int index) {
        title = "Ad " + index + " of " + codeId;
        description = "Description of ad " + index + " of " + codeId;
        imageList.add(new TTImage("http://ad.example/" + codeId + "/" + index + ".png"));
        icon = new TTImage("http://ad.example/" + codeId + "/" + index + "_icon.png");
        imageMode = 2 + index % 3;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Always null here, where the SDK gives its ad logo bitmap.
     */
    public Bitmap getAdLogo() {
        return null;
    }

    public List<TTImage> getImageList() {
        return imageList;
    }

    public TTImage getIcon() {
        return icon;
    }

    public int getImageMode() {
        return imageMode;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTNativeAd.this);
                }
            });
        }
        // Unlike the SDK, the show is reported at once, visible or not; creative views and
        // onAdCreativeClick go unused.
        listener.onAdShow(this);
    }

    public interface AdInteractionListener {

        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
