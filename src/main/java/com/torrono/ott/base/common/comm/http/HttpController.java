/*
 * Process-wide front end for HTTP requests identified by integer commands: HttpProtocol turns a
 * command into a URL and an IHttpManager from HttpManagerFactory carries out the request. Every
 * request method silently does nothing while either dependency is null. GET calls fold the request
 * content into the URL through HttpUtil, while POST and upload calls pass it separately. The
 * command doubles as the key a caller later hands to close().
 */
package com.torrono.ott.base.common.comm.http;

import com.torrono.ott.base.common.comm.interfaces.IHttpController;
import com.torrono.ott.base.common.comm.interfaces.IHttpManager;
import com.torrono.ott.base.common.comm.interfaces.IHttpProtocol;
import com.torrono.ott.base.common.comm.interfaces.IOnProgressChangeListener;
import com.torrono.ott.base.common.comm.interfaces.IOnResponseListener;
import com.torrono.ott.base.common.entity.http.QueryConfigRequest;
import com.torrono.ott.base.common.util.HttpUtil;

/**
 * http网络请求的实现
 *
 */

public class HttpController implements IHttpController {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static HttpController mInstance;
    private IHttpManager mHttpManager;
    private IHttpProtocol mHttpProtocol;

    /**
     * Both helpers are fetched once here; the public init methods are guarded by null checks, so
     * calling them again keeps the existing instances.
     */
    private HttpController() {
        initHttpManager();
        initHttpProtocol();
    }

    public static HttpController getInstance() {
        if (mInstance == null) {
            mInstance = new HttpController();
        }

        return mInstance;
    }

    @Override
    public void initHttpManager() {
        if (mHttpManager == null) {
            HttpManagerFactory factory = new HttpManagerFactory();
            mHttpManager = factory.getHttpManager();
        }
    }

    @Override
    public void initHttpProtocol() {
        if (mHttpProtocol == null) {
            mHttpProtocol = HttpProtocol.getInstance();
        }
    }

    @Override
    public void close(int command) {
        if (mHttpManager != null) {
            mHttpManager.close(command);
        }
    }

    @Override
    public void closeAll() {
        if (mHttpManager != null) {
            mHttpManager.closeAll();
        }
    }

    @Override
    public void httpPostCustom(int command, String requestContent, Object tag, IOnResponseListener l) {
        if (mHttpManager != null && mHttpProtocol != null) {
            mHttpManager.startPost(mHttpProtocol.getUrlFromCommand(command), command, tag, requestContent, l);
        }
    }

    @Override
    public void httpGetCustom(int command, String requestContent, Object tag, IOnResponseListener l) {
        // No body is sent; the content is merged into the query URL built from the command's base
        // URL.
        if (mHttpManager != null && mHttpProtocol != null) {
            String url = mHttpProtocol.getUrlFromCommand(command);
            url = HttpUtil.getHttpGetlUrl(url, requestContent);
            mHttpManager.startGet(url, command, tag, l);
        }
    }

    @Override
    public void httpUploadCustom(int command, long rangeFrom, String content, String filePath, Object tag,
                                 IOnResponseListener rl, IOnProgressChangeListener pl) {
        if (mHttpManager != null && mHttpProtocol != null) {
            // The manager receives tag before filePath, an order that differs from this method's
            // own parameter list.
            mHttpManager.startUpload(mHttpProtocol.getUrlFromCommand(command), command,rangeFrom, tag, filePath, content, rl, pl);
        }
    }

    @Override
    public void httpUploadPointCustom(int command, long rangeFrom, String content, String filePath, Object tag, IOnResponseListener rl, IOnProgressChangeListener pl) {
        if (mHttpManager != null && mHttpProtocol != null) {
            // Same URL lookup and argument order as httpUploadCustom, but routed to the manager's
            // startUploadPoint.
            mHttpManager.startUploadPoint(mHttpProtocol.getUrlFromCommand(command), command, rangeFrom, tag, filePath, content, rl, pl);
        }
    }

    /**
     * Always uses COMMAND_GET_CONFIG and returns it, so the caller can pass it to close(). HttpManager keys
     * listeners and threads by command, so a second call before the first answers replaces the
     * first's entries.
     */
    public int QueryConfig(boolean isGet, QueryConfigRequest request, Object tag, IOnResponseListener l) {
        int command = HttpProtocol.COMMAND_GET_CONFIG;
        if (mHttpManager != null && mHttpProtocol != null) {
            if (isGet) {
                String url = mHttpProtocol.getUrlFromCommand(command);
                // A null request sends the bare command URL with no query content.
                if (request != null) {
                    url = HttpUtil.getHttpGetlUrl(url, request.getGetRequestContent());
                }

                mHttpManager.startGet(url, command, tag, l);
            } else {
                // A null request posts an empty string rather than null.
                String requestContent = "";
                if (request != null) {
                    requestContent = request.getPostRequestContent();
                }
                mHttpManager.startPost(mHttpProtocol.getUrlFromCommand(command), command, tag, requestContent, l);
            }
        }
        // Returned even when no request was sent because a dependency was missing.
        return command;
    }
}
