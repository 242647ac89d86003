package com.chinamobile.hestudy.db;

/**
 * Entity mapped to table "FIRST_ROW_CATALOG"：首页第一行的栏目
 */
public class FirstRowCatalog {

    private Long id;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
}
