/*
 * Root type for beans that must be Java-serializable; it holds no data.
 */
package com.brarimex.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{

	/**
	 * Fixed at 1L, so changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

}
