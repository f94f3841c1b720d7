/*
 * Plain stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments), which the package registries here
 * do not serve. It only gives the platform its name (微信朋友圈); nothing can be shared to it here.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
