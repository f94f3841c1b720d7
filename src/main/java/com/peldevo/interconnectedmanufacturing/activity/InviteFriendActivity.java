/*
 * Lets the user send an invite through WeChat, WeChat Moments, QQ or SMS. The inviter's name comes
 * from the launching intent, and the invite link carries the app-wide MainApp.theApp.userId.
 * processClick sends each option tile either to showShare with a platform code or to sendSMS. Both
 * routes build the same message text and the same link.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.peldevo.interconnectedmanufacturing.MainApp;
import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;

/**
 * 微信、朋友圈、短信、QQ
 */

public class InviteFriendActivity extends BaseActivity {

    private LinearLayout ll_wx, ll_pyq, ll_duanxin, ll_qq;
    /**
     * Null when the intent has no "userName" extra, and string concatenation then puts the text
     * "null" at the start of every message.
     */
    private String userName;

    @Override
    protected void getBundleExtras(Bundle extras) {
        userName = getIntent().getStringExtra("userName");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_invite_layout;
    }

    @Override
    protected void initViews() {
        initTopBar();
        tv_title.setText("邀请有礼");
        ll_wx = findView(R.id.ll_wx);
        ll_pyq = findView(R.id.ll_pyq);
        ll_duanxin = findView(R.id.ll_duanxin);
        ll_qq = findView(R.id.ll_qq);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        ll_wx.setOnClickListener(this);
        ll_pyq.setOnClickListener(this);
        ll_duanxin.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.ll_wx:
                // Codes passed to showShare: 1 for ll_wx, 2 for ll_pyq, 3 for ll_qq.
                showShare(1);
                break;
            case R.id.ll_pyq:
                showShare(2);
                break;
            case R.id.ll_duanxin:
                sendSMS();
                break;
            case R.id.ll_qq:
                showShare(3);
                break;
        }
    }

    /**
     * @param platform 1微信2朋友圈3QQ
     */
    private void showShare(int platform) {
        // The invite link ends with the current userId as its userId query parameter.
        String url = "https://www.invite-portal.example/invite.html?userId=" + MainApp.theApp.userId;
        OnekeyShare oks = new OnekeyShare();
        // Codes 1, 2 and 3 pick the platform; any other value leaves it unset on the OnekeyShare.
        if (platform == 1) {
            oks.setPlatform(Wechat.NAME);
        } else if (platform == 2) {
            oks.setPlatform(WechatMoments.NAME);
        } else if (platform == 3) {
            oks.setPlatform(QQ.NAME);
        }
        // Turns off single sign-on during platform authorization in ShareSDK.
        oks.disableSSOWhenAuthorize();
        // Title and text are the same message, and both setTitleUrl and setUrl point at the invite
        // link.
        oks.setTitle(userName + "邀请您加入互联制造，送您230元券包");
        oks.setTitleUrl(url);
        oks.setText(userName + "邀请您加入互联制造，送您230元券包");
        // Decodes the app icon into a new Bitmap on each share and uses it as the share image.
        oks.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.icon, null));
        oks.setUrl(url);
        oks.show(this);
    }

    private void sendSMS() {
        // Same message as the share title, with a space and the invite link added, since SMS has
        // no separate link field.
        String body = userName + "邀请您加入互联制造，送您230元券包 " + "https://www.invite-portal.example/invite.html?userId=" + MainApp.theApp.userId;
        // "smsto:" with no number opens a messaging app with no recipient filled in, and the
        // "sms_body" extra pre-fills the text.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", body);
        startActivity(intent);
    }

    @Override
    protected void onErrorPageClick() {

    }
}
