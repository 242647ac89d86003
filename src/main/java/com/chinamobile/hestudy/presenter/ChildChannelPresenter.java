/*
 * Fetches one page of courses for a catalog and reports either the parsed list or a failure to the
 * view. A null catalog id sends nothing and leaves the view untouched. Network failures, HTTP
 * error statuses and empty bodies all end in loadFailed.
 */
package com.chinamobile.hestudy.presenter;

import com.chinamobile.hestudy.contract.ChildChannelContract;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildChannelPresenter implements ChildChannelContract.Presenter {
    private ChildChannelContract.View mView;

    @Override
    public void setView(ChildChannelContract.View view) {
        this.mView = view;
    }

    @Override
    public void loadData(String catalogId, int skip, int count) {
        if (catalogId != null) {
            JsonObject params = new JsonObject();
            params.addProperty("catalogId", catalogId);
            params.addProperty("channelCode", "");
            params.addProperty("start", skip);
            params.addProperty("count", count);
            // The callback reads mView when the reply arrives, so the reply goes to whichever view
            // was set last.
            NetManager.majorApi().getCourseList(params)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // Retrofit also calls onResponse for HTTP error statuses. In that case
                            // body() is null, and the view is told the load failed.
                            if (!response.isSuccessful() || response.body() == null) {
                                mView.loadFailed();
                                return;
                            }
                            // The parsed result reaches the view with no further check.
                            CourseList data = Utils.json2obj(response.body(), CourseList.class);
                            mView.createListItem(data);
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Covers connection errors and exceptions raised before any response
                            // exists.
                            mView.loadFailed();
                        }
                    });
        }
    }

}
