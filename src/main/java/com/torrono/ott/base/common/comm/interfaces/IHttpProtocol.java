/*
 * Maps a command id to its request URL and gives the server host.
 */
package com.torrono.ott.base.common.comm.interfaces;

public interface IHttpProtocol {
	String getUrlFromCommand(int commandid);

	String getHost();
}
