/*
 * Posts params as a JSON body to url for a fragment-backed view and reports the response or
 * failure to that view with the caller's callbackflag values. The call is skipped entirely, with
 * no callback, unless view and context are both attached.
 */
package com.chinamobile.hestudy.presenter;

import com.talletra.serianumber.login.IView;
import com.hestudy.http.okhttp.OkHttpUtils;
import com.hestudy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class FragmentPresenter extends AbstractPresenter {

    public FragmentPresenter(IView iView) {
        super(iView);
    }

    @Override
    public void fetchData(String url, JSONObject params, final int... callbackflag) throws IOException {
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
                            // Errors reach the view only through the inherited handler, and only
                            // if the view is still attached when the posted task runs.
                            if(mHandler != null){
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(isViewAttached())
                                            getView().onFailure(callbackflag);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if(isViewAttached())
                                getView().onSuccess(response, callbackflag);
                        }
                    });
        }
    }
}
