/*
 * Plain stand-in for ShareSDK's ShareContentCustomizeCallback (cn.sharesdk.onekeyshare), which the
 * package registries here do not serve. It would adjust a share for one platform; with no share
 * target installed here it is never called.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
