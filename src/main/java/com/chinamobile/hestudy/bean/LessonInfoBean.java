/*
 * Describes one lesson, keeping every scalar attribute as a raw string exactly as received,
 * including the yes/no style flags isCharge, isOrdered and isRecentRead. A lesson can carry
 * webcast details, multimedia details or both, as nested beans, plus a list of attachments. The
 * preLessonId and nextLessonId fields link a lesson to its neighbours by id only, so a caller
 * moving between lessons has to look up each neighbour separately. Numeric fields such as orderNum
 * and attachCount need parsing before any comparison or arithmetic, because string order puts "10"
 * before "9".
 */
package com.chinamobile.hestudy.bean;

import java.util.List;

/**
 * 课程信息结构体
 */
public class LessonInfoBean extends BaseBean {

	private String lessonId;
	private String lessonName;
	private String lessonType;
	private String orderNum;
	private String isCharge;
	private String stage;
	private String isOrdered;
	private String isRecentRead;
	private String preLessonId;
	private String nextLessonId;
	private WebcastInfoBean webcastInfo;
	private MultimediaInfoBean multimediaInfo;
	/**
	 * Stored separately from attachList and never derived from it, so nothing here keeps this
	 * count equal to attachList.size(); the list may also be null while the count is set.
	 */
	private String attachCount;
	private List<AttachInfoBean> attachList;

	public String getLessonId() {
		return lessonId;
	}

	public void setLessonId(String lessonId) {
		this.lessonId = lessonId;
	}

	public String getLessonName() {
		return lessonName;
	}

	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}

	public String getLessonType() {
		return lessonType;
	}

	public void setLessonType(String lessonType) {
		this.lessonType = lessonType;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getIsCharge() {
		return isCharge;
	}

	public void setIsCharge(String isCharge) {
		this.isCharge = isCharge;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getIsOrdered() {
		return isOrdered;
	}

	public void setIsOrdered(String isOrdered) {
		this.isOrdered = isOrdered;
	}

	public String getIsRecentRead() {
		return isRecentRead;
	}

	public void setIsRecentRead(String isRecentRead) {
		this.isRecentRead = isRecentRead;
	}

	public String getPreLessonId() {
		return preLessonId;
	}

	public void setPreLessonId(String preLessonId) {
		this.preLessonId = preLessonId;
	}

	public String getNextLessonId() {
		return nextLessonId;
	}

	public void setNextLessonId(String nextLessonId) {
		this.nextLessonId = nextLessonId;
	}

	public WebcastInfoBean getWebcastInfo() {
		return webcastInfo;
	}

	public void setWebcastInfo(WebcastInfoBean webcastInfo) {
		this.webcastInfo = webcastInfo;
	}

	public MultimediaInfoBean getMultimediaInfo() {
		return multimediaInfo;
	}

	public void setMultimediaInfo(MultimediaInfoBean multimediaInfo) {
		this.multimediaInfo = multimediaInfo;
	}

	public String getAttachCount() {
		return attachCount;
	}

	public void setAttachCount(String attachCount) {
		this.attachCount = attachCount;
	}

	public List<AttachInfoBean> getAttachList() {
		return attachList;
	}

	public void setAttachList(List<AttachInfoBean> attachList) {
		this.attachList = attachList;
	}

}
