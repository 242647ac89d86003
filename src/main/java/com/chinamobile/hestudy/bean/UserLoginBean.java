/*
 * Holds a login response: the result status, the user's details, a token id and a push-service id
 * named tId. All four are set and read through plain accessors. The tokenId field is declared
 * partway down the class, next to its own accessors.
 */
package com.chinamobile.hestudy.bean;

/**
 * 用户登录_结构体
 */
public class UserLoginBean extends BaseBean {

	private ResultInfoBean resultInfo;
	private UserInfoBean userInfo;
	private String tId;//推送服务

	public ResultInfoBean getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(ResultInfoBean resultInfo) {
		this.resultInfo = resultInfo;
	}

	private String tokenId;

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
	 * The accessors use a capital T (getTId/setTId), so anything that maps properties by accessor
	 * name sees the property as "TId" rather than "tId".
	 */
	public String getTId() {
		return tId;
	}

	public void setTId(String tId) {
		this.tId = tId;
	}

}
