/*
 * Login or profile response. BaseModel supplies the resultInfo status, the "userInfo" JSON object
 * is read into User, and token ids sit next to it. OuterUser is one shape used for both linked
 * third-party accounts, the QQ and Sina Weibo fields of User.
 */
package com.chinamobile.hestudy.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo extends BaseModel {

    public @SerializedName("userInfo")
    User user;
    public String tId;
    public String tokenId;

    /**
     * Non-static inner class, so instances exist only inside a UserInfo, as Gson creates them
     * while parsing.
     */
    public class OuterUser {
        public String oauthToken;
        public String oauthTokenSecret;
        public String expiresTime;
        public String thirdPartyUserId;
        public String refreshToken;
        public String thirdPartyMsisdn;
        public String thirdPartyType;
    }

    public class User {
        public String userId;
        public String msisdn;
        public String age;
        public String birthday;
        public String isQqAccountBinded;
        public String isSinaWeiboAccountBinded;
        public String nickname;
        public String headPicUrl;
        public String sexId;//1为男或2为女
        public String payMsisdn;
        /**
         * Both linked accounts share the OuterUser shape, and thirdPartyType sets them apart in
         * the data.
         */
        public OuterUser qqAccountInfo;
        public OuterUser sinaWeiboAccountInfo;
        public String pushSwitch; //推送开关状态；1-开启、0-关闭
    }
}
