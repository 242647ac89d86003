/*
 * Serializable holder for a result, a tokenId, a tId string and a UserInfoBean. Each accessor only
 * reads or writes its field.
 */
package com.brarimex.bean;

import com.chinamobile.hestudy.bean.ResultInfoBean;
import com.chinamobile.hestudy.bean.UserInfoBean;

public class UserLoginBean extends BaseBean {
	private ResultInfoBean resultInfo;
	private String tokenId;
	private String tId;
	private UserInfoBean userInfo;

	public ResultInfoBean getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(ResultInfoBean resultInfo) {
		this.resultInfo = resultInfo;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public UserInfoBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * With the accessor pair getTId/setTId, the JavaBeans decapitalize rule keeps the name TId,
	 * because its first two letters are uppercase. Bean tools therefore see the property TId, not
	 * tId.
	 */
	public String getTId() {
		return tId;
	}

	public void setTId(String tId) {
		this.tId = tId;
	}
}
