/*
 * Response model listing provinces, each with an id and a display name, read through getters only.
 * The list is returned as held, so it is null until set.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;

import java.util.List;

public class ProvinceInfoListBean extends BaseModel {

    private List<ProvinceInfoBean> provinceInfoList;

    public List<ProvinceInfoBean> getProvinceInfoList() {
        return provinceInfoList;
    }

    public static class ProvinceInfoBean {
        private String provinceId;
        private String provinceName;

        public String getProvinceId() {
            return provinceId;
        }

        public String getProvinceName() {
            return provinceName;
        }
    }
}
