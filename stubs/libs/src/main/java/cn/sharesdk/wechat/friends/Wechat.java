/*
 * Plain stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends), which the package registries here
 * do not serve. It only gives the platform its name (微信好友); nothing can be shared to it here.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
