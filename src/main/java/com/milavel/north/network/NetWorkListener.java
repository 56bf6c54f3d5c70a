/*
 * Request callbacks: onSucceed gets a JSONObject with its request code, onError gets an exception,
 * and onFail gets no detail.
 */
package com.milavel.north.network;

import com.milavel.north.bean.CommonalityModel;

import org.json.JSONObject;

public interface NetWorkListener {

    public void onSucceed(JSONObject data, int what, CommonalityModel commonalityModel);


    public void onError(Exception e);

    public void onFail();
}
