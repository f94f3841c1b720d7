/*
 * Plain stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework), which the package
 * registries here do not serve. With no share target installed here, a share only ever ends in
 * onError.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
