/*
 * Learning-record response carrying user, course, status and play time fields.
 */
package com.chinamobile.hestudy.model;

public class LmsBean  extends BaseModel {
    public String success;
    public String userId;
    public String role;
    public String courseId;
    public String learnStatus;
    public boolean isLearned;
    public int playTime;
}
