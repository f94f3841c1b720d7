/*
 * Replaces OkGo 2.x's CacheMode (com.lzy.okgo.cache), which the package registries here do not
 * serve. The app only ever passes DEFAULT, which here means: just send the request.
 */
package com.lzy.okgo.cache;

/**
 * OkGo's other cache modes are absent here.
 */
public enum CacheMode {
    DEFAULT
}
