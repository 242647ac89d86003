/*
 * Sends params as a JSON POST body to url and hands the result to the attached view's onSuccess or
 * onFailure, passing callbackflag through unchanged. Nothing is sent, and no callback fires,
 * unless both view and context are attached.
 */
package com.chinamobile.hestudy.presenter;

import com.talletra.serianumber.login.IView;
import com.hestudy.http.okhttp.OkHttpUtils;
import com.hestudy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class ActivityPresenter extends AbstractPresenter {

    public ActivityPresenter(IView iView) {
        super(iView);
    }

    @Override
    public void fetchData(String url, JSONObject params, final int... callbackflag) {
        if(isViewAttached() && isContextAttached()){
            OkHttpUtils.postString()
                    .url(url)
                    .content(params.toString())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .tag(mView.get())
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, final Exception e, int id) {
                            // With a null handler the failure is dropped and the view hears
                            // nothing; the posted task rechecks attachment since the view may
                            // detach meanwhile.
                            if(mHandler != null){
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(isViewAttached()){
                                            getView().onFailure(callbackflag);
                                        }
                                    }
                                });
                            }

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if(isViewAttached()){
                                getView().onSuccess(response, callbackflag);
                            }
                        }
                    });
        }
    }
}
