/*
 * Request entity that supplies its content separately for GET and POST sends.
 */
package com.torrono.ott.base.common.entity.interfaces;

public interface IRequest {


	String getGetRequestContent();

	String getPostRequestContent();
}
