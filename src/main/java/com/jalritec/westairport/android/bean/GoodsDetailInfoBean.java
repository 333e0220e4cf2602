/*
 * Adds taste, environment, service and introduction text, each starting as an empty string, to the
 * goods summary.
 */
package com.jalritec.westairport.android.bean;

public class GoodsDetailInfoBean extends GoodsBaseInfoBean {
	public String mShoppingTaste = "";
	public String mShoppingEnvironment = "";
	public String mShoppingService = "";
	public String mShoppingInstroduce = "";
}
