/*
 * Base for response models; subclasses inherit the shared resultInfo status block.
 */
package com.chinamobile.hestudy.model;

public class BaseModel {
    public ResultInfo resultInfo;

    public BaseModel() {
        super();
    }

}
