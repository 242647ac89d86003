/*
 * Represents one key of the search keyboard, stored as a single char that callers may reassign.
 */
package com.chinamobile.hestudy.bean;

/**
 * 搜索键盘上的一个键
 */
public class keyboardBean extends BaseBean {

    private char keyCode;

    public char getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(char keyCode) {
        this.keyCode = keyCode;
    }
}
