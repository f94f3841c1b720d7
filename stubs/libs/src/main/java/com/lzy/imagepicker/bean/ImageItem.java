/*
 * Replacement for lzy ImagePicker's ImageItem (com.lzy.imagepicker), which no registry serves.
 * Written from the app's callers: one picked image, handed back by ImageGridActivity in a
 * Serializable ArrayList; the app reads and sets its path (a local file or, for images already
 * on the server, a URL).
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
