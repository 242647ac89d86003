/*
 * An empty Serializable base class; subclasses inherit its serialVersionUID.
 */
package com.talletra.serianumber.bean;

import java.io.Serializable;

/**
 * @类名:   BaseBean
 *          实体对象基类，提供公共的成员属性
 */

public class BaseBean implements Serializable{

    private static final long serialVersionUID = 1L;

}
