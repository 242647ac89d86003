/*
 * Data holder for a category's id, name and children flag.
 */
package com.chinamobile.hestudy.model;

public class Category {
    public int classId;
    public String className;
    public String hasChildren;
}
