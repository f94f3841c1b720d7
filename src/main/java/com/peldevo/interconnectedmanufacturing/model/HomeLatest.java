/*
 * Holds a proList of SincerityProjectBean entries alongside the hometype value it inherits from
 * CommonBean.
 */
package com.peldevo.interconnectedmanufacturing.model;

import java.util.ArrayList;

public class HomeLatest extends CommonBean{
	private ArrayList<SincerityProjectBean> proList;

	public ArrayList<SincerityProjectBean> getProList() {
		return proList;
	}

	public void setProList(ArrayList<SincerityProjectBean> proList) {
		this.proList = proList;
	}
}
