/*
 * Response model of a city list in which each city carries only its id. The list is returned as
 * held, so it is null until set.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;

import java.util.List;

public class CityListBean extends BaseModel {

    private List<CityInfoBean> cityInfoList;

    public List<CityInfoBean> getCityInfoList() {
        return cityInfoList;
    }

    public static class CityInfoBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
