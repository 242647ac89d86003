/*
 * Parses response content for a command using an IResponse entity, and returns an int.
 */
package com.torrono.ott.base.common.comm.interfaces;

import com.torrono.ott.base.common.entity.interfaces.IResponse;

public interface IResponseParser {
	int parse(IResponse entity, int command, String content);
}
