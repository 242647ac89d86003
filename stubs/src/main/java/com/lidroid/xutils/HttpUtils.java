package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stands in for xUtils 2's HttpUtils, handing on to OkHttp: downloads a URL into a file on OkHttp's
 * threads and tells the callback on the main thread. autoResume asks only for the bytes the file lacks
 * and appends them when the server answers with a part; autoRename renames the file to the name the
 * server gives in Content-Disposition.
 */
public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");
    // progress is reported at most once per this many bytes
    private static final long PROGRESS_STEP = 64 * 1024;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Unlike xUtils 2, whose download gives back an HttpHandler that can cancel the transfer, this
     * stub returns nothing, so a started download can't be stopped.
     */
    public void download(String url, String target, RequestParams params, boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callback) {
        final File file = new File(target);
        final long start = autoResume && file.isFile() ? file.length() : 0;
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : params.headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        callback.onStart();
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    boolean append = response.code() == HttpURLConnection.HTTP_PARTIAL;
                    long current = append ? start : 0;
                    long total = body.contentLength() < 0 ? -1 : current + body.contentLength();
                    long reported = current;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            current += n;
                            // xUtils 2 spaces progress calls by time, using the callback's rate,
                            // which is 1000 ms by default; this stub spaces them by 64 KiB of data
                            // instead.
                            if (current - reported >= PROGRESS_STEP) {
                                reported = current;
                                loading(callback, total, current);
                            }
                        }
                    }
                    if (current != reported) {
                        loading(callback, total, current);
                    }
                    File result = file;
                    Matcher name = FILE_NAME.matcher(String.valueOf(response.header("Content-Disposition")));
                    if (autoRename && name.find()) {
                        File renamed = new File(file.getParentFile(), name.group(1));
                        if (file.renameTo(renamed)) {
                            result = renamed;
                        }
                    }
                    final ResponseInfo<File> info = new ResponseInfo<>(result);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(info);
                        }
                    });
                } catch (IOException e) {
                    fail(callback, e);
                }
            }
        });
    }

    private void loading(final RequestCallBack<File> callback, final long total, final long current) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    private void fail(final RequestCallBack<File> callback, final IOException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new HttpException(e.getMessage(), e), String.valueOf(e.getMessage()));
            }
        });
    }
}
