/*
 * Loads the options for the region and grade selector and saves the chosen values. Each request is
 * an asynchronous Retrofit call on NetManager.majorApi(), and its callback hands the result to the
 * view. setView must be called before any request, because every callback writes to mView. The
 * province, grade and city requests do nothing on failure. The user-info update turns both a
 * missing body and a failure into the code "404", so that call always answers the view.
 */
package com.chinamobile.hestudy.presenter;

import com.chinamobile.hestudy.contract.SelectorContract;
import com.chinamobile.hestudy.model.ResultInfo;
import com.chinamobile.hestudy.model.result.CityListBean;
import com.chinamobile.hestudy.model.result.GradeListBean;
import com.chinamobile.hestudy.model.result.ProvinceInfoListBean;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectorPresenter implements SelectorContract.Presenter {
    /**
     * Set by setView and read inside every network callback; it is never cleared, so late
     * responses still reach the last view given.
     */
    private SelectorContract.View mView;

    @Override
    public void setView(SelectorContract.View view) {
        mView = view;
    }

    @Override
    public void requestProvinceList() {
        // The province list takes no parameters, so an empty JSON object is passed as the request.
        JsonObject jsonObject = new JsonObject();
        NetManager.majorApi().getProvince(jsonObject).enqueue(new Callback<ProvinceInfoListBean>() {
            @Override
            public void onResponse(Call<ProvinceInfoListBean> call, Response<ProvinceInfoListBean> response) {
                ProvinceInfoListBean body = response.body();
                // Retrofit gives a null body for an unsuccessful HTTP status, and that case ends
                // here without touching the view.
                if (body == null) {
                    return;
                }
                List<ProvinceInfoListBean.ProvinceInfoBean> infoList = body.getProvinceInfoList();
                mView.updateProvince(infoList);
            }

            @Override
            public void onFailure(Call<ProvinceInfoListBean> call, Throwable t) {

            }
        });
    }

    @Override
    public void requestGradeList(String pid) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("pid", pid);
        NetManager.majorApi().getGrade(jsonObject).enqueue(new Callback<GradeListBean>() {
            @Override
            public void onResponse(Call<GradeListBean> call, Response<GradeListBean> response) {
                GradeListBean body = response.body();
                // Unlike the province request, a null body is passed on as it is, so updateGrade
                // may receive null.
                mView.updateGrade(body);
            }

            @Override
            public void onFailure(Call<GradeListBean> call, Throwable t) {

            }
        });
    }

    @Override
    public void requestCityList(String provinceId) {
        // The city lookup takes the province id directly rather than a JSON object.
        Call<CityListBean> city = NetManager.majorApi().getCity(provinceId);
        city.enqueue(new Callback<CityListBean>() {
            @Override
            public void onResponse(Call<CityListBean> call, Response<CityListBean> response) {
                // A null body is forwarded to the view unchanged.
                mView.getCityInfo(response.body());
            }

            @Override
            public void onFailure(Call<CityListBean> call, Throwable t) {

            }
        });
    }

    @Override
    public void updateUserInfo(String provinceId, String cityId, String gradeId, String schoolPhaseId) {
        // Params builds the JSON request from the four selected ids.
        JsonObject json = Params.call()
                .add("provinceId",provinceId)
                .add("cityId",cityId)
                .add("gradeId",gradeId)
                .add("schoolPhaseId",schoolPhaseId)
                .toJson();
        NetManager.majorApi().updateUserInfo(json).enqueue(new Callback<ResultInfo>() {
            @Override
            public void onResponse(Call<ResultInfo> call, Response<ResultInfo> response) {
                ResultInfo body = response.body();
                // A missing body is reported with the same "404" code as a network failure, so the
                // view gets one code for both.
                mView.updateUserInfo(body != null ? body.code : "404");
            }

            @Override
            public void onFailure(Call<ResultInfo> call, Throwable t) {
                mView.updateUserInfo("404");
            }
        });
    }
}
