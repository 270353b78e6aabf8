/*
 * Bottom dialog that shares a URL to WeChat as a web page. getInstance attaches the caller's
 * Bundle, and initView reads its "url", creates the IWXAPI from WX_APP_ID and wires the two rows.
 * Tapping a row calls share with the chat or timeline scene. share builds the page object with a
 * fixed title, description and logo thumbnail, tags it with a transaction id and sends it through
 * api.
 */
package com.syrenor.video.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.syrenor.video.R;
import com.syrenor.video.config.Constant;
import com.syrenor.video.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 描述：分享界面
 */
public class ShareDialog extends BaseBottomDialog implements View.OnClickListener{

    private static final String TAG = ShareDialog.class.getSimpleName();
    /**
     * Captured in onAttach and used by createWXAPI in initView, so initView depends on the dialog
     * already being attached.
     */
    private Context mContext;
    private LinearLayout weixinLayout;
    private LinearLayout circleLayout;
    private String shareUrl;
    private IWXAPI api;

    public static ShareDialog getInstance(Bundle argument){
        ShareDialog mDialog = new ShareDialog();
        mDialog.setArguments(argument);
        return mDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The Bundle given to getInstance must hold "url"; without that key the shared page URL is
        // null.
        shareUrl = getArguments().getString("url");
        weixinLayout = (LinearLayout) findViewById(R.id.weixin_layout);
        circleLayout = (LinearLayout) findViewById(R.id.weixin_circle_layout);
        api = WXAPIFactory.createWXAPI(mContext, Constant.WX_APP_ID, true);
        weixinLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
    }

    private void share(int tag) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "网页标题";
        msg.description = "网页描述";
        //缩略图
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        // The thumbnail is always the app logo, converted to bytes by Utils.bitmapToByte.
        msg.thumbData = Utils.bitmapToByte(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = tag;//WXSceneSession  聊天；WXSceneTimeline 朋友圈
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current milliseconds to the type, e.g. "webpage" at 1234 ms gives
        // "webpage1234"; a null type gives the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the two rows are ignored.
        switch (v.getId()){
            case R.id.weixin_layout:
                share(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.weixin_circle_layout:
                share(SendMessageToWX.Req.WXSceneTimeline);
                break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_share_layout;
    }
}
