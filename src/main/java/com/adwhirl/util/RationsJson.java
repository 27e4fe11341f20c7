/*
 * Holds what AdWhirlUtils.parseRationsJson produces: sorted banner and native ration lists, each
 * list's summed weight, and the parsed json1 object.
 */
package com.adwhirl.util;

import com.adwhirl.obj.Ration;
import com.jalnetor.ads.xxx.Json1;
import com.jalnetor.commons.utils.AppUtils;

import java.util.List;

import my.org.json.JSONObject;

public class RationsJson {
	public double bannersTotalWeight;
	public double nativeTotalWeight;
	public Json1 json1;
	public JSONObject json1AsJson;
	public List<Ration> nativeRations = AppUtils.newArrayList();
	public List<Ration> bannersRations = AppUtils.newArrayList();
}
