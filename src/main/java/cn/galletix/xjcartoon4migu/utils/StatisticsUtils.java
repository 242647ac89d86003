/*
 * Reports an order outcome to one of two fixed endpoints on a new background thread, so callers
 * return at once and get no result. The body is a query-style string built from the user, price
 * and product, written to the connection's output stream. The whole response is then read and
 * logged. Errors are only printed, never passed back.
 */
package cn.galletix.xjcartoon4migu.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class StatisticsUtils {
    private static String url = "";
    private static String addUrl = "";

    /**
     * The context argument is not read by this method; only the four strings reach the request.
     */
    public static void orderStatistics(final Context context,final String istrue,final String productId,final String price,final String userId){
        new Thread(new Runnable() {

            @Override
            public void run() {
                URL orderUrl = null;
                OutputStream outputStream = null;
                InputStreamReader reader = null;
                try {
                    // Only the exact string "true" selects the success endpoint and body; any
                    // other value, including "True", takes the failure path, and a null istrue
                    // throws NullPointerException inside the thread.
                    if (istrue.equals("true")) {
                        orderUrl = new URL("http://zhly.study.example/MiGu_OrderInteraFace/order/orderSuccess");
                    } else {
                        orderUrl = new URL("http://zhly.study.example/MiGu_OrderInteraFace/order/orderFaile");
                    }
                    URLConnection urlConnection = orderUrl.openConnection();
                    /**
                     * 设置连接的属性
                     */
                    urlConnection.setDoInput(true);
                    // Enabling output makes the HTTP connection send the written body as a POST.
                    urlConnection.setDoOutput(true);
                    if (istrue.equals("true")) {
                        addUrl = "userId=" + userId + "&price=" + price + "&productId=" + productId +  "&reason=成功";
                    } else {
                        // The failure body carries no price, only user, product and a failure
                        // reason.
                        addUrl = "userId=" + userId +  "&productId=" + productId +  "&reason=失败";
                    }
                    // Getting the output stream already opens the connection, so the later
                    // connect() call has no further effect.
                    outputStream = urlConnection.getOutputStream();
                    PrintWriter printWriter = new PrintWriter(outputStream);
                    printWriter.print(addUrl);
                    printWriter.flush();

                    urlConnection.connect();
                    InputStream inputStream = urlConnection.getInputStream();
                    reader = new InputStreamReader(inputStream, "utf-8");
                    char[] arr = new char[30];
                    int temp = 0;
                    StringBuilder result = new StringBuilder();
                    // Reads up to 30 chars per call and appends a newline after each chunk, so the
                    // log breaks lines by chunk, not by the server's own line endings; a 70-char
                    // reply logs as chunks of 30, 30 and 10.
                    while ((temp = reader.read(arr)) != -1) {
                        result.append(new String(arr, 0, temp) + "\n");
                    }
                    Log.e("TAG", "testPost: "+"请求的数据："+result.toString());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }
}
