/*
 * Generic envelope for server replies: a numeric status code, a message and a typed result, filled
 * by Gson from matching JSON keys.
 */
package com.almebex.sport.net.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public class BLResponse<T> implements Serializable {

    int sysCode;
    String sysMsg;
    T result;

    /**
     * Returns a newly parsed object and leaves this one untouched; the TypeToken keeps the generic
     * result type for Gson.
     */
    public BLResponse<T> fromJson(String json, TypeToken<BLResponse<T>> typeToken) {
        Gson gson = new Gson();
        return gson.fromJson(json, typeToken.getType());
    }

    public T getResult() {
        return result;
    }


    public int getSysCode() {
        return sysCode;
    }

    public String getSysMsg() {
        return sysMsg;
    }


    public void setResult(T result) {
        this.result = result;
    }


    public void setSysCode(int sysCode) {
        this.sysCode = sysCode;
    }

    public void setSysMsg(String sysMsg) {
        this.sysMsg = sysMsg;
    }
}
