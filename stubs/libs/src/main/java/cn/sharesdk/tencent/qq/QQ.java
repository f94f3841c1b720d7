/*
 * Plain stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq), which the package registries here
 * do not serve. It only gives the platform its name (QQ); nothing can be shared to it here.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
