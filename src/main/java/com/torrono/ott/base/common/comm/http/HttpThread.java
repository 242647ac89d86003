/*
 * Runs one HTTP request on whatever thread executes it and reports the outcome to an Android
 * Handler as HttpMessage objects. run picks a path by the connection type fixed at construction: a
 * JSON POST or a plain GET through the Apache HttpClient, or a multipart file upload through
 * HttpURLConnection, either as one file part or as a numbered series of parts whose count is based
 * on 300 KB blocks, both starting at a byte offset into the file. Once a request is made, the path
 * finishes in processHttpResponse or pushHttpErrorException, and both final reports call
 * stopConnection first. The volatile running flag, which stopConnection clears and may do so from
 * another thread, is polled by the upload and read loops so a cancel cuts the transfer short.
 */
package com.torrono.ott.base.common.comm.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torrono.ott.base.common.entity.http.HttpMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.UnsupportedCharsetException;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

/**
 * A Runnable, not a Thread, so the caller must hand it to a thread or executor; one instance
 * performs at most one request, because stopConnection clears the running flag for good.
 */
public class HttpThread implements Runnable {

	/**
	 * 120000 ms, two minutes, used as both the connect timeout and the socket/read timeout on
	 * every path.
	 */
	private final static int CONNENTION_TIME_OUT = 120000;

	/**
	 * 307200 bytes, the block size from which uploadPoint counts its file parts.
	 */
	private final static int UPLOAD_POINT_BLOCK = 1024 * 300;

	/**
	 * The four type codes are matched by run; any other value makes run return without doing
	 * anything or sending a message.
	 */
	public static final int KEY_CONNECTION_TYPE_POST = 0;

	public static final int KEY_CONNECTION_TYPE_GET = 1;

	public static final int KEY_CONNECTION_TYPE_UPLOAD = 2;

	public static final int KEY_CONNECTION_TYPE_UPLOAD_POINT = 3;

	private String mURL;

	private Object mTag;

	private int mCommand;

	/**
	 * Byte offset in the file where an upload starts reading; only the eight-argument constructor
	 * sets it, so otherwise it stays 0.
	 */
	private long mRangeFrom;

	/**
	 * Volatile because stopConnection can clear it from another thread while run is looping; it
	 * also stays false when a constructor receives a null URL.
	 */
	private volatile boolean mIsRunning;

	private int mConnectionType = KEY_CONNECTION_TYPE_POST;

	private String mRequestContent;

	private String mFilePath;

	/**
	 * Kept in fields so stopConnection can abort the POST or disconnect the upload connection from
	 * outside run.
	 */
	private HttpPost mHttpPost;

	private HttpGet mHttpGet;

	private Handler mMessageHandler;

	private HttpURLConnection mHttpConnection;

	/**
	 * For POST and GET. A null URL returns before any field is set, so post and get later return
	 * without sending any message.
	 */
	public HttpThread(String URL, int connectionType, int command, Object tag, String requestContent, Handler handler) {
		if (URL == null) {
			return;
		}

		mIsRunning = true;
		mURL = URL;
		mCommand = command;
		mTag = tag;
		mConnectionType = connectionType;
		mRequestContent = requestContent;
		mMessageHandler = handler;
	}

	/**
	 * Adds the start offset and file path needed by the two upload types. With a null URL the path
	 * stays null, so an upload type reports a missing-path error instead.
	 */
	public HttpThread(String URL, int connectionType, int command, long rangeFrom, Object tag, String requestContent, String filePath, Handler handler) {
		if (URL == null) {
			return;
		}

		mIsRunning = true;
		mURL = URL;
		mCommand = command;
		mRangeFrom = rangeFrom;
		mTag = tag;
		mConnectionType = connectionType;
		mRequestContent = requestContent;
		mFilePath = filePath;
		mMessageHandler = handler;
	}

	public void run() {
		if (mConnectionType == KEY_CONNECTION_TYPE_POST) {
			post();
		} else if (mConnectionType == KEY_CONNECTION_TYPE_GET) {
			get();
		} else if (mConnectionType == KEY_CONNECTION_TYPE_UPLOAD) {
			upload();
		} else if (mConnectionType == KEY_CONNECTION_TYPE_UPLOAD_POINT) {
			uploadPoint();
		}
	}

	/**
	 * Called by both push methods before they notify, and possibly by the owner to cancel.
	 * Clearing the flag ends each upload and read loop at its next check; aborting the POST or
	 * disconnecting the connection unblocks a pending network call.
	 */
	public void stopConnection() {
		mIsRunning = false;
		if (mHttpPost != null) {
			mHttpPost.abort();
		}
		if (mHttpConnection != null) {
			mHttpConnection.disconnect();
		}
		mHttpPost = null;
	}

	/**
	 * Sends mRequestContent as a UTF-8 JSON body; a null or empty body sends the POST without an
	 * entity, and an empty URL returns with no message.
	 */
	private void post() {
		Log.i("info", "post http ");
		if (mIsRunning == false) {
			return;
		}

		if (mURL == null || mURL.equals("")) {
			return;
		}

		mHttpPost = new HttpPost(mURL);
		if (mHttpPost != null) {
			mHttpPost.setHeader("Content-Type", "application/json;charset=UTF-8");
		}
		if (mHttpPost != null) {
			mHttpPost.setHeader("Connection", "colse");
		}

		HttpParams param = null;
		if (mHttpPost != null) {
			param = mHttpPost.getParams();
		}
		if (param != null) {
			// Turns off Expect: 100-continue so the body goes out with the headers instead of
			// waiting for an interim reply.
			param.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		}

		if (mRequestContent != null && mRequestContent.length() > 0) {
			if (mHttpPost != null) {
				try {
					mHttpPost.setEntity(new StringEntity(mRequestContent, "UTF-8"));
				} catch (UnsupportedCharsetException e) {
					pushHttpErrorException(e);
					e.printStackTrace();
					return;
				}
			}
		}

		// A new client per request, with both timeouts set on its parameters before execute.
		HttpClient httpClient = new DefaultHttpClient();

		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNENTION_TIME_OUT);

		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, CONNENTION_TIME_OUT);

		if (httpClient != null && mHttpPost != null) {
			HttpResponse httpResponse;
			try {
				// Blocks until the response arrives; protocol and I/O failures become error
				// messages, and a reached server reply is handed to processHttpResponse.
				httpResponse = httpClient.execute(mHttpPost);
				processHttpResponse(httpResponse);
			} catch (ClientProtocolException e) {
				pushHttpErrorException(e);
				e.printStackTrace();
			} catch (IOException e) {
				pushHttpErrorException(e);
				e.printStackTrace();
			}

		}
	}

	/**
	 * Same flow as post but with no request body.
	 */
	private void get() {
		if (mIsRunning == false) {
			return;
		}

		if (mURL == null || mURL.equals("")) {
			return;
		}

		mHttpGet = new HttpGet(mURL);
		if (mHttpGet != null) {
			mHttpGet.setHeader("Content-Type", "application/xml;charset=UTF-8");
		}
		if (mHttpGet != null) {
			mHttpGet.setHeader("Connection", "colse");
		}

		HttpClient httpClient = new DefaultHttpClient();

		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNENTION_TIME_OUT);

		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, CONNENTION_TIME_OUT);

		if (httpClient != null && mHttpGet != null) {
			HttpResponse httpResponse;
			try {
				httpResponse = httpClient.execute(mHttpGet);
				processHttpResponse(httpResponse);
			} catch (ClientProtocolException e) {
				pushHttpErrorException(e);
				e.printStackTrace();
			} catch (IOException e) {
				pushHttpErrorException(e);
				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds one multipart/form-data body in order: a "data" text part holding mRequestContent, a
	 * "file0" part holding the file from mRangeFrom to its end, then the closing boundary. The
	 * Content-Length header is computed before writing, so the bytes written must add up to it
	 * exactly.
	 */
	private void upload() {
		if (mFilePath == null) {
			pushHttpErrorException(new Exception("文件路径为空!"));
			return;
		}

		File file = new File(mFilePath);
		if (file.exists() == false) {
			pushHttpErrorException(new Exception("上传的文件不存在!"));
			return;
		}

		/* 设置不使用HTTP Keep alive模式 */
		System.setProperty("http.keepAlive", "false");

		// A random UUID as boundary makes it very unlikely to appear inside the content or file
		// bytes.
		String BOUNDARY = UUID.randomUUID().toString();
		String PREFIX = "--";
		String LINE = "\r\n";

		try {
			String MULTIPART_FORM_DATA = "multipart/form-data";
			String CHARSET = "UTF-8";
			URL urlObj = new URL(mURL);
			mHttpConnection = (HttpURLConnection) urlObj.openConnection();

			mHttpConnection.setReadTimeout(CONNENTION_TIME_OUT); // 读取超时

			mHttpConnection.setDoInput(true);// 允许输入
			mHttpConnection.setDoOutput(true);// 允许输出
			mHttpConnection.setRequestMethod("POST");
			mHttpConnection.setRequestProperty("Charsert", "UTF-8");
			mHttpConnection.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);

			// 第一部分
			StringBuilder sb = new StringBuilder();
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE);

			sb.append("Content-Disposition: form-data; name=\"data\"" + LINE);
			sb.append("Content-Type: text/plain; charset=" + CHARSET + LINE);
			sb.append("Content-Transfer-Encoding: 8bit" + LINE);
			sb.append(LINE);
			// StringBuilder appends the text "null" when mRequestContent is null, so the data part
			// is never empty in that case.
			sb.append(mRequestContent);
			sb.append(LINE);

			byte[] contentHeadBytes = sb.toString().getBytes();

			// The closing delimiter is written last but counted here with the leading part, so the
			// length sum below stays complete.
			byte[] endData = (PREFIX + BOUNDARY + PREFIX + LINE).getBytes();
			int contentHeadLength = contentHeadBytes.length + endData.length;

			StringBuilder sb1 = new StringBuilder();
			sb1.append(PREFIX);
			sb1.append(BOUNDARY);
			sb1.append(LINE);

			/* Disposition: form-data; */
			sb1.append("Content-Disposition: form-data; name=\"file0\"; filename=\"" + new String(file.getName().getBytes(), "utf-8") + "\"" + LINE);
			sb1.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE);
			sb1.append(LINE);

			byte[] fileHeadBytes = sb1.toString().getBytes();

			int fileHeadLength = fileHeadBytes.length;
			long totallength = 0;

			// Example: a 10000-byte file with mRangeFrom 4000 gives 6000 file bytes, plus the file
			// part header, plus 2 for the CRLF after the file, plus the data part and closing
			// delimiter lengths.
			totallength = file.length() - mRangeFrom;
			totallength += fileHeadLength + LINE.getBytes().length;

			totallength += contentHeadLength;
			mHttpConnection.setRequestProperty("Content-Length", totallength + "");

			mHttpConnection.setRequestProperty("Connection", "keep-alive");
			mHttpConnection.setUseCaches(false);
			mHttpConnection.setAllowUserInteraction(false);
			mHttpConnection.setConnectTimeout(CONNENTION_TIME_OUT);

			// Opening the output stream starts the request, so every header and setting above must
			// be applied before this call.
			OutputStream os = mHttpConnection.getOutputStream();
			DataOutputStream outputStream = new DataOutputStream(os);

			outputStream.write(contentHeadBytes);
			outputStream.write(fileHeadBytes);

			/* 设置每次写入1024bytes */
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int length = -1;
			/* 将文件读到Buffer里 */
			RandomAccessFile is = new RandomAccessFile(file, "r");
			try {
			is.seek(mRangeFrom);
			int percent = -1;
			long total = file.length();
			long position = mRangeFrom;

			// Copies 1024-byte chunks until cancelled, until position reaches the file length
			// taken at the start, or until end of file.
			while (mIsRunning && position < total && ((length = is.read(buffer)) != -1)) {
				// Clamps the final chunk to what remains: with total 10000 and position 9216,
				// 10000 - 1024 = 8976 is below 9216, so length becomes 784 and the body never
				// exceeds the declared length.
				if (total - bufferSize < position) {
					length = (int) (total - position);
				}
				outputStream.write(buffer, 0, length);
				position += length;
				int per = 0;
				if (total > 0) {
					// Integer percent of the whole file, counting the skipped offset as done; a
					// progress message goes out only when this value changes, so a 1,000,000-byte
					// file sends about one message per ten 1024-byte chunks.
					per = (int) (100 * position / total);
				}

				if (percent != per) {
					pushOnUploadProgressChanged(total, position);
					percent = per;
				}
				outputStream.flush();
			}
			// On cancel the connection is dropped without the closing boundary, and this path
			// sends no message of its own.
			if (mIsRunning) {

				/* 写入结尾处 */
				outputStream.write(LINE.getBytes());
				outputStream.write(endData);
				outputStream.flush();
				outputStream.close();
				os.close();
				// Reading the response pushes the content message, which also calls
				// stopConnection.
				processHttpResponse(mHttpConnection);
			} else {
				mHttpConnection.disconnect();
			}
			} finally {
				// The file is closed on every path out of the try, including a failed write.
				is.close();
			}

		} catch (MalformedURLException e) {
			pushHttpErrorException(e);
			e.printStackTrace();
		} catch (ProtocolException e) {
			pushHttpErrorException(e);
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			pushHttpErrorException(e);
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			pushHttpErrorException(e);
			e.printStackTrace();
		} catch (IOException e) {
			pushHttpErrorException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Writes the "data" part, then count parts named file0, file1 and so on in one request, each
	 * starting with its own header and ending with a CRLF, then the closing boundary. No
	 * Content-Length header is set on this path.
	 */
	private void uploadPoint() {
		if (mFilePath == null) {
			pushHttpErrorException(new Exception("文件路径为空!"));
			return;
		}

		File file = new File(mFilePath);
		if (file.exists() == false) {
			pushHttpErrorException(new Exception("上传的文件不存在!"));
			return;
		}

		/* 设置不使用HTTP Keep alive模式 */
		System.setProperty("http.keepAlive", "false");

		String BOUNDARY = UUID.randomUUID().toString();
		String PREFIX = "--";
		String LINE = "\r\n";

		try {
			String MULTIPART_FORM_DATA = "multipart/form-data";
			String CHARSET = "UTF-8";
			URL urlObj = new URL(mURL);
			mHttpConnection = (HttpURLConnection) urlObj.openConnection();

			mHttpConnection.setReadTimeout(CONNENTION_TIME_OUT); // 读取超时

			mHttpConnection.setDoInput(true);// 允许输入
			mHttpConnection.setDoOutput(true);// 允许输出
			mHttpConnection.setRequestMethod("POST");
			mHttpConnection.setRequestProperty("Charsert", "UTF-8");
			mHttpConnection.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);

			// 第一部分
			StringBuilder sb = new StringBuilder();
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE);

			sb.append("Content-Disposition: form-data; name=\"data\"" + LINE);
			sb.append("Content-Type: text/plain; charset=" + CHARSET + LINE);
			sb.append("Content-Transfer-Encoding: 8bit" + LINE);
			sb.append(LINE);
			sb.append(mRequestContent);
			sb.append(LINE);

			byte[] contentHeadBytes = sb.toString().getBytes();

			byte[] endData = (PREFIX + BOUNDARY + PREFIX + LINE).getBytes();

			mHttpConnection.setRequestProperty("Connection", "keep-alive");
			mHttpConnection.setUseCaches(false);
			mHttpConnection.setAllowUserInteraction(false);
			mHttpConnection.setConnectTimeout(CONNENTION_TIME_OUT);

			OutputStream os = mHttpConnection.getOutputStream();
			DataOutputStream outputStream = new DataOutputStream(os);

			outputStream.write(contentHeadBytes);

			int count;
			// count is the number of 307200-byte blocks in the bytes left, rounded up: 700000
			// bytes gives 2 full blocks with 85600 left over, so count is 3. Zero bytes left gives
			// count 0, so only the data part and closing delimiter are sent.
			long file_length = file.length() - mRangeFrom;
			if (file_length % UPLOAD_POINT_BLOCK == 0) {
				count = (int) (file_length / UPLOAD_POINT_BLOCK);
			} else {
				count = (int) (file_length / UPLOAD_POINT_BLOCK) + 1;
			}

			RandomAccessFile is = new RandomAccessFile(file, "r");
			try {
			is.seek(mRangeFrom);
			int percent = -1;
			long total = file.length();
			long position = mRangeFrom;
			// The clamp below compares against this 4096-byte buffer, so the last read is trimmed
			// to the bytes that remain.
			byte[] buffer = new byte[4096];
			for (int i = 0; i < count; i++) {
				if (mIsRunning == false) {
					break;
				}
				/*同一文件分段上传也相当于上传多个文件*/
				StringBuilder sb1 = new StringBuilder();
				sb1.append(PREFIX);
				sb1.append(BOUNDARY);
				sb1.append(LINE);
				/* Disposition: form-data; */
				sb1.append("Content-Disposition: form-data; name=\"file" + i + "\"; filename=\"" + new String(file.getName().getBytes(), "utf-8") + "\"" + LINE);
				sb1.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE);
				sb1.append(LINE);
				outputStream.write(sb1.toString().getBytes());

				int bytesRead;

				// The loop runs while position is below the file length, and position is shared
				// across every part iteration.
				while (mIsRunning && position < total && ((bytesRead = is.read(buffer)) != -1)) {
					if (total - buffer.length < position) {
						bytesRead = (int) (total - position);
					}
					outputStream.write(buffer, 0, bytesRead);

					position += bytesRead;
					int per = 0;
					if (total > 0) {
						per = (int) (100 * position / total);
					}

					if (percent != per) {
						pushOnUploadProgressChanged(total, position);
						percent = per;
					}
					outputStream.flush();

				}
				// The CRLF ends the current part's data before the next boundary line or the
				// closing delimiter.
				if (mIsRunning) {
					/* 写入结尾处 */
					outputStream.write(LINE.getBytes());
				}

			}
			// The closing delimiter goes out only after the part loop completes without a cancel.
			if (mIsRunning) {
				outputStream.write(endData);
				outputStream.flush();
				outputStream.close();
				os.close();
				processHttpResponse(mHttpConnection);
			} else {

				mHttpConnection.disconnect();
			}

			} finally {
				is.close();
			}

		} catch (MalformedURLException e) {
			pushHttpErrorException(e);
			e.printStackTrace();
		} catch (ProtocolException e) {
			pushHttpErrorException(e);
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			pushHttpErrorException(e);
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			pushHttpErrorException(e);
			e.printStackTrace();
		} catch (IOException e) {
			pushHttpErrorException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole body into memory only for status 200; any other status reports the reason
	 * phrase with no body bytes. A null status line sends no message at all.
	 */
	private void processHttpResponse(HttpResponse httpResponse) throws IllegalStateException, IOException {

		StatusLine status = httpResponse.getStatusLine();

		String encoding = null;
		String responseContent = null;
		int responseCode = -1000;
		byte[] responseResource = null;

		int bufferSize = 1024 * 4;

		if (status != null) {
			responseCode = status.getStatusCode();
			Log.i("info", "responseCode is " + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null && mIsRunning) {
					if (entity.getContentEncoding() != null) {
						// The Content-Encoding value is passed through as is; the body bytes are
						// not decoded here.
						encoding = entity.getContentEncoding().getValue();
					}
					InputStream is = entity.getContent();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte b[] = new byte[bufferSize];
					int length = 0;
					// A cancel ends the loop early, and the bytes read so far are still reported.
					while (mIsRunning) {
						length = is.read(b, 0, bufferSize);

						// read returns -1 at end of stream; 0 is also treated as the end.
						if (length <= 0) {
							break;
						}

						bos.write(b, 0, length);
					}

					responseResource = bos.toByteArray();

					bos.close();
					is.close();
				}
			} else {
				responseContent = status.getReasonPhrase();
			}

			pushHttpResponseContent(encoding, responseContent, responseResource, responseCode);

		}
	}

	/**
	 * The HttpURLConnection counterpart used by both upload paths; getResponseCode waits for and
	 * parses the status line.
	 */
	private void processHttpResponse(HttpURLConnection httpConnection) throws IOException {

		String encoding = null;
		String responseContent = null;
		byte[] responseResource = null;
		int responseCode = -1000;

		int bufferSize = 1024 * 4;
		if (httpConnection != null) {
			responseCode = httpConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {

				if (httpConnection != null && httpConnection.getContentEncoding() != null) {
					encoding = new String(httpConnection.getContentEncoding().getBytes());
				}

				InputStream in = httpConnection.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				byte b[] = new byte[bufferSize];
				int length = 0;
				while (mIsRunning) {
					length = in.read(b, 0, bufferSize);

					if (length <= 0) {
						break;
					}

					bos.write(b, 0, length);

				}
				responseResource = bos.toByteArray();

				bos.close();
				in.close();

			} else {
				// A non-200 status sends the server's status message as text and leaves the body
				// bytes null.
				responseContent = httpConnection.getResponseMessage();

			}
			pushHttpResponseContent(encoding, responseContent, responseResource, responseCode);

		}
	}

	/**
	 * Does nothing without a handler; position and total are stored as ints in the message.
	 */
	private void pushOnUploadProgressChanged(long total, long position) {
		if (mMessageHandler == null) {
			return;
		}

		HttpMessage messageData = new HttpMessage();

		messageData.mCommand = mCommand;
		messageData.mTag = mTag;
		messageData.mType = HttpMessage.KEY_MESSAGE_TYPE_PROGRESS;
		messageData.mPosition = (int) position;
		messageData.mTotal = (int) total;

		// Message.obtain takes a message from the pool, and sendMessage delivers it on the
		// Handler's own thread.
		Message msg = Message.obtain();
		msg.obj = messageData;
		mMessageHandler.sendMessage(msg);

	}

	/**
	 * Calls stopConnection first, so the connection is released and the running flag is cleared
	 * before the final result is sent.
	 */
	private void pushHttpResponseContent(String encoding, String responseContent, byte[] responseResource, int responseCode) {
		stopConnection();
		if (mMessageHandler == null) {
			return;
		}

		HttpMessage messageData = new HttpMessage();

		messageData.mType = HttpMessage.KEY_MESSAGE_TYPE_CONTENT;
		messageData.mCommand = mCommand;
		messageData.mTag = mTag;
		messageData.mEncoding = encoding;
		messageData.mResponseCode = responseCode;
		messageData.mResponseContent = responseContent;
		messageData.mResponseResouce = responseResource;
		messageData.mHttpException = null;
		messageData.mPosition = 0;
		messageData.mTotal = 0;

		Message msg = Message.obtain();
		msg.obj = messageData;
		mMessageHandler.sendMessage(msg);
	}

	/**
	 * Also calls stopConnection first; the response code is set to -1000, the same starting value
	 * the response processors use when no status has been read.
	 */
	private void pushHttpErrorException(Exception e) {
		stopConnection();
		if (mMessageHandler == null) {
			return;
		}

		HttpMessage messageData = new HttpMessage();
		messageData.mCommand = mCommand;
		messageData.mTag = mTag;
		messageData.mType = HttpMessage.KEY_MESSAGE_TYPE_ERROR;
		messageData.mHttpException = e;
		messageData.mEncoding = null;
		messageData.mPosition = 0;
		messageData.mTotal = 0;
		messageData.mResponseCode = -1000;
		messageData.mResponseContent = null;

		Message msg = Message.obtain();
		msg.obj = messageData;
		mMessageHandler.sendMessage(msg);
	}

}
