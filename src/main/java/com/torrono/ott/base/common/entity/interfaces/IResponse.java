/*
 * Response entity that is parsed from content text and returns an int code.
 */
package com.torrono.ott.base.common.entity.interfaces;

public interface IResponse {

	int parse(String content);

}
