/*
 * Common Serializable parent for the response beans; declares no fields of its own.
 */
package com.chinamobile.hestudy.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
