/*
 * Turns Retrofit's Callback into onSuccess and onError hooks and calls onStart first on either
 * path. isSuccess checks the business status code inside a BLResponse.
 */
package com.almebex.sport.net.api;

import com.almebex.sport.net.response.BLResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T> implements Callback<T> {

    protected abstract void onSuccess(T result);

    /**
     * 错误返回
     *
     * @param e 异常信息
     */
    protected abstract void onError(Throwable e);


    /**
     * 请求结束后最先调用
     */
    public void onStart() {
    }


    /**
     * 判断接口请求返回是否正确
     */
    public boolean isSuccess(BLResponse data) {
        return data != null && data.getSysCode() == 1000;
    }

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

    /**
     * Every HTTP reply lands here, error statuses included. For those, Retrofit leaves body()
     * null, so onSuccess may receive null and should test it with isSuccess, which treats null as
     * failure.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onStart();
        onSuccess(response.body());
    }
}
