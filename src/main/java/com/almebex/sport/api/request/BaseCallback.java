/*
 * Adapts Retrofit's Callback so that each reply runs onStart and then onSuccess or onError, with
 * onStart firing when the reply arrives rather than before sending. isSuccess checks a decoded
 * BLResponse for sysCode 1000.
 */
package com.almebex.sport.api.request;

import com.almebex.sport.net.response.BLResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 统一做异常和错误处理
 *
 * @param <T>
 */
public abstract class BaseCallback<T> implements Callback<T> {
    /**
     * 判断返回内容是否正确
     */
    public boolean isSuccess(BLResponse response) {
        // A null response counts as failure; only the exact code 1000 passes.
        if (response != null && response.getSysCode() == 1000) {
            return true;
        }
        return false;
    }

    /**
     * 请求开始前
     */
    public void onStart() {

    }

    /**
     * 服务器访问成功
     * <p>
     * 开发人员对回传数据进行处理
     */
    protected abstract void onSuccess(T response);

    /**
     * 服务器访问失败
     * <p>
     * 开发人员对错误进行处理
     */
    protected abstract void onError(Throwable ex);

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            onStart();
            onError(t);
            t.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onStart();
        // Runs for any HTTP status; on a non-2xx reply body() is null, so onSuccess receives null.
        onSuccess(response.body());
    }
}
