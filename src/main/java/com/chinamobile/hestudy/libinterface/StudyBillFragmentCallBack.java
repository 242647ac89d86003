/*
 * Callbacks through which fragments report a chosen course id or member id as strings.
 */
package com.chinamobile.hestudy.libinterface;

public interface StudyBillFragmentCallBack {
    void callBackOfStudyCourse(String id);
    void callBackOfStudyMember(String id);

}
