/*
 * Carries a list of BannerBean items in imgList, plus the hometype inherited from CommonBean.
 */
package com.peldevo.interconnectedmanufacturing.model;

import java.util.ArrayList;

public class HomeBanerBean extends CommonBean{
	private ArrayList<BannerBean> imgList;

	public ArrayList<BannerBean> getImgList() {
		return imgList;
	}

	public void setImgList(ArrayList<BannerBean> imgList) {
		this.imgList = imgList;
	}
}
