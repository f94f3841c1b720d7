/*
 * Menu entry holding a name and two int ids, resId and resbgId, plus the inherited hometype; all
 * values are set and read through plain accessors.
 */
package com.peldevo.interconnectedmanufacturing.model;

/**
 * 功能菜单实体类
 */
public class HomeMenuBean  extends CommonBean{
    /**
     * Both ids start at 0 and name starts null until their setters are called.
     */
    private int resId;
    private int resbgId;
    private String name;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResbgId() {
        return resbgId;
    }

    public void setResbgId(int resbgId) {
        this.resbgId = resbgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
