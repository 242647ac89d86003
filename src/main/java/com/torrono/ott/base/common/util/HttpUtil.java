/*
 * Builds configured Apache HttpClient instances and appends query strings to GET URLs. Both
 * factories treat a timeout of zero or less as 20000 ms for connecting and for reading. They wait
 * at most 1000 ms for a pooled connection, send Expect: 100-Continue and skip stale-connection
 * checks.
 */
package com.torrono.ott.base.common.util;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtil 
{
	/**
	 * Relies on DefaultHttpClient's own connection manager, with no explicit scheme registry or
	 * protocol version.
	 */
	public static HttpClient getHttpClient(int timeOut)
	{
		if(timeOut<=0)
			timeOut = 20000;
		HttpParams httpParams = new BasicHttpParams();
		// 从连接池中取连接的超时时间
		ConnManagerParams.setTimeout(httpParams, 1000);
		// 连接超时时间
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
		// 请求超时时间
		HttpConnectionParams.setSoTimeout(httpParams, timeOut);
		// 设置是否使用Expect: 100-Continue
		HttpProtocolParams.setUseExpectContinue(httpParams, true);
		// 连接建立时，是否检测过时连接
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		
		return new DefaultHttpClient(httpParams);
	}
	
	/**
	 * Unlike getHttpClient, this registers http on 80 and https on 443 with the default SSL socket
	 * factory behind a ThreadSafeClientConnManager, so one client can be shared across threads. It
	 * also fixes HTTP/1.1 and turns off automatic redirects.
	 */
	public static HttpClient getHttpsClient(int timeOut)
	{
		if(timeOut<=0)
			timeOut = 20000;
		
		HttpParams httpParams = new BasicHttpParams();
		// 从连接池中取连接的超时时间
		ConnManagerParams.setTimeout(httpParams, 1000);
		// 连接超时时间
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
		// 请求超时时间
		HttpConnectionParams.setSoTimeout(httpParams, timeOut);
		// 设置是否使用Expect: 100-Continue
		HttpProtocolParams.setUseExpectContinue(httpParams, true);
		// 连接建立时，是否检测过时连接
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		HttpClientParams.setRedirecting(httpParams, false);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		
		ClientConnectionManager connManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		return new DefaultHttpClient(connManager, httpParams);
	}
	
	public static String getHttpGetlUrl(String url,String content)
	{
		if(content!=null)
		{
			if(content.startsWith("?"))
				url+=content;
			else 
				url += "?"+content;
		}
		return url;
	}
}
