/*
 * Loads the main screen's content once a view is attached: setView stores the view and then starts
 * two separate requests. The catalog response sets the background from the first cover image and
 * the top and bottom areas from the first two catalog children, skipping each part the response
 * lacks. The hot-words response is cached in preferences under "hotWords", either as the raw JSON
 * body or as an empty string.
 */
package com.chinamobile.hestudy.presenter;

import com.chinamobile.hestudy.contract.MainContract;
import com.chinamobile.hestudy.model.result.CatalogInfo;
import com.chinamobile.hestudy.model.result.HotWordsInfo;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainPresenter implements MainContract.Presenter {

    private MainContract.View mView;

    @Override
    public void loadData() {
        // Built directly as a JsonObject rather than through Params, with a fixed catalog id.
        JsonObject obj = new JsonObject();
        obj.addProperty("catalogId", 713955);
        NetManager.majorApi().getCatalogInfo(obj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // A null parse result or missing catalog skips every update; with only one child,
                // updateTop runs and updateBottom does not.
                CatalogInfo catalogInfo = Utils.json2obj(response.body(), CatalogInfo.class);
                if (catalogInfo != null && catalogInfo.catalog != null) {
                    if (catalogInfo.catalog.coverImages != null && !catalogInfo.catalog.coverImages.isEmpty())
                        mView.setBackground(catalogInfo.catalog.coverImages.get(0).imageUrl);
                    if (catalogInfo.catalog.children.size() > 0)
                        mView.updateTop(catalogInfo.catalog.children.get(0));
                    if (catalogInfo.catalog.children.size() > 1)
                        mView.updateBottom(catalogInfo.catalog.children.get(1));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failures go to the shared Utils.requestError handler and the view is
                // left unchanged.
                Utils.requestError();
            }
        });
    }

    @Override
    public void setView(MainContract.View view) {
        // The view is set before the requests start because the catalog callback writes to mView.
        mView = view;
        loadData();
        getHotWords();
    }

    private void getHotWords() {
        JsonObject params = Params.call().add("classId", "").toJson();
        NetManager.majorApi().getHotWords(params)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        HotWordsInfo info = Utils.json2obj(response.body(), HotWordsInfo.class);
                        // The body is cached only when the code is "200" and at least one key is
                        // present; any other parsed result overwrites the cache with an empty
                        // string, so earlier words are not kept.
                        if (info != null && "200".equals(info.resultInfo.code) && info.keysList.size() > 0) {
                            PreferenceUtils.add("hotWords", response.body().toString());
                        } else {
                            PreferenceUtils.add("hotWords", "");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });
    }


}
