/*
 * Wraps an adList of TopNews items together with the hometype inherited from CommonBean.
 */
package com.peldevo.interconnectedmanufacturing.model;

import java.util.ArrayList;

public class HomeTop extends CommonBean{
	private ArrayList<TopNews> adList;

	public ArrayList<TopNews> getAdList() {
		return adList;
	}

	public void setAdList(ArrayList<TopNews> adList) {
		this.adList = adList;
	}
}
