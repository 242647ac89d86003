/*
 * Course category holding an id and a name, readable only through its getters.
 */
package com.chinamobile.hestudy.model;

/**
 * 课程分类
 */
public class ClassInfo {

    private String classId;
    private String className;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
