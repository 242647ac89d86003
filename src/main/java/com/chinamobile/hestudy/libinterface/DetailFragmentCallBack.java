/*
 * Callbacks through which fragments pass a recommendation string or an integer sub-type id upward.
 */
package com.chinamobile.hestudy.libinterface;

public interface DetailFragmentCallBack {
    void callBackOfRecommend(String info);
    void callBackOfFlorilegium(int typesubId);

}
