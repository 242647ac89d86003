/*
 * Supplies the IHttpManager that callers send HTTP requests through.
 */
package com.torrono.ott.base.common.comm.interfaces;

public interface IHttpManagerProvider {
	IHttpManager getHttpManager();
}
