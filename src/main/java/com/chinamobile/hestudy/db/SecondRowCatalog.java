package com.chinamobile.hestudy.db;

/**
 * Entity mapped to table "SECOND_ROW_CATALOG"：首页第二行的栏目
 */
public class SecondRowCatalog {

    private Long id;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
}
