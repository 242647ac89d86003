/*
 * Downloads a remote file over HTTP into a local file on whichever thread runs it, and reports
 * progress and a final status to an Android Handler as DownloadMessage objects. run() first checks
 * the local file, then probes the total length with a plain request, retrying once. It then opens
 * a second connection that either asks for a byte range and writes at that offset through
 * RandomAccessFile, or streams the whole body over the file. stopConnection() clears the running
 * flag that both copy loops check and disconnects, so another thread can cancel the download.
 * setStatusChange calls it every time, so each final status also tears down the connection.
 */
package com.torrono.ott.base.common.comm.download;

import android.os.Handler;
import android.os.Message;

import com.torrono.ott.base.common.comm.interfaces.IDownloadThread;
import com.torrono.ott.base.common.entity.download.DownloadMessage;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载实现
 *
 *
 */

public class DownloadThread implements Runnable, IDownloadThread {

    /**
     * Final status codes sent in STATUS messages; a non-2xx reply to the ranged request is
     * reported with the raw HTTP response code as the status instead.
     */
    public static final int STATUS_DONE = 0;
    public static final int STATUS_ERROR_TOTAL_SIZE = 1;
    public static final int STATUS_ERROR_FILE_NOT_FOUND = 2;
    public static final int STATUS_ERROR_IO_EXCEPTION = 3;
    public static final int STATUS_FAIL = 255;

    /**
     * Connect timeout in milliseconds, applied only to the ranged connection.
     */
    public static final int CONNECTION_TIME_OUT = 60000;
    private long mTotalLength;
    private String mRemoteUrl;
    private String mSavePath;
    private URL mUrl;
    /**
     * Volatile because stopConnection may run on another thread while run() holds the connection.
     */
    private volatile HttpURLConnection mConn;
    private Handler mMessageHandler;
    private int mStatus;
    /**
     * Set true just before the network work starts; both copy loops stop as soon as it turns
     * false.
     */
    private volatile boolean mIsRunning;
    /**
     * Range mode is chosen in run() when mRangeFrom is above zero, or when it is zero and mRangeTo
     * is above it; otherwise the whole file is rewritten.
     */
    private long mRangeFrom;
    private long mRangeTo;
    private Object mTag;
    private long mCurrentPosition;

    /**
     * Only a negative rangeFrom is corrected here (to 0); rangeTo is kept and clamped later in
     * run() against the known total length.
     */
    public DownloadThread(String remoteUrl, String savePath, long rangeFrom, long rangeTo, Object tag, Handler messageHandler) {
        this.mRemoteUrl = remoteUrl;
        this.mSavePath = savePath;
        rangeFrom = rangeFrom < 0 ? 0 : rangeFrom;
        this.mRangeFrom = rangeFrom;
        this.mRangeTo = rangeTo;
        this.mTag = tag;
        this.mMessageHandler = messageHandler;
    }

    /**
     * The flag is cleared before disconnecting, so a loop that checks it next exits instead of
     * reading on.
     */
    public void stopConnection() {
        mIsRunning = false;
        if (mConn != null) {
            mConn.disconnect();
            mConn = null;
        }
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public String getSavePath() {
        return mSavePath;
    }

    /**
     * 统一处理下载的结果状态返回
     */
    private void setStatusChange(int status, Exception e) {
        mStatus = status;
        stopConnection();
        if (mMessageHandler != null) {
            DownloadMessage messageData = new DownloadMessage();
            messageData.mRemoteurl = mRemoteUrl;
            messageData.mTag = mTag;
            messageData.mType = DownloadMessage.KEY_MESSAGE_TYPE_STATUS;
            messageData.mStatus = mStatus;
            messageData.mSavePath = mSavePath;
            if (e != null) {
                messageData.mException = e;
            }

            Message msg = Message.obtain();
            msg.obj = messageData;
            mMessageHandler.sendMessage(msg);
        }
    }

    /**
     * 下载进度监听
     *
     */
    private void pushProgressChangeListener(long position, long total) {
        if (mMessageHandler != null) {
            DownloadMessage messageData = new DownloadMessage();
            messageData.mRemoteurl = mRemoteUrl;
            messageData.mTag = mTag;
            messageData.mType = DownloadMessage.KEY_MESSAGE_TYPE_PROGRESS;
            messageData.mStatus = mStatus;
            messageData.mPosition = mCurrentPosition;
            messageData.mTotal = mTotalLength;

            Message msg = Message.obtain();
            msg.obj = messageData;
            mMessageHandler.sendMessage(msg);
        }
    }

    /**
     * 获取下载的总长度
     *
     */
    private void getTotalLength() {
        // Opens a range-less request and keeps it in mConn; a later call or run() closes it.
        // mTotalLength stays unchanged (zero on the first try) when the reply is not 200/206, the
        // header is absent or unparsable, or the request throws.
        if (mConn != null) {
            mConn.disconnect();
            mConn = null;
            mUrl = null;
        }
        try {
            mUrl = new URL(mRemoteUrl);
            HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
            mConn = conn;
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                String contentLength = conn.getHeaderField("Content-Length");
                if (contentLength != null) {
                    mTotalLength = Long.parseLong(contentLength);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void run() {
        // A missing URL or path fails at once, before any file or network work.
        if (mRemoteUrl == null || mSavePath == null) {
            setStatusChange(STATUS_FAIL, new Exception("url or path is null ！"));
        } else {
            // Creates an empty file when absent; a failed creation is caught by the re-check below
            // rather than here.
            File saveFile = new File(mSavePath);
            if (!saveFile.exists()) {
                try {
                    saveFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (!saveFile.exists()) {
                setStatusChange(STATUS_FAIL, new Exception("create local file failed !"));
            } else {
                // Resuming past the end of the local file would leave a gap; for example, a
                // 1000-byte file with mRangeFrom 1500 fails here.
                if (mRangeFrom > saveFile.length()) {
                    setStatusChange(STATUS_FAIL, new Exception("下载的起始位置不能大于本地文件的总长度"));
                    return;
                }

                // Set before the probe so stopConnection can cancel from this point on.
                mIsRunning = true;
                getTotalLength();
                if (mTotalLength == 0) {
                    getTotalLength();
                }

                // Zero means no usable Content-Length after both tries.
                if (mTotalLength == 0) {
                    setStatusChange(STATUS_ERROR_TOTAL_SIZE, new Exception("the total length can't hold at the remote file !"));
                } else {
                    // The probe connection is dropped so the transfer uses a fresh one with its
                    // own headers.
                    if (mConn != null) {
                        mConn.disconnect();
                        mConn = null;
                        mUrl = null;
                    }

                    try {
                        mUrl = new URL(mRemoteUrl);
                        HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
                        mConn = conn;
                        RandomAccessFile randomFile;
                        if ((mRangeFrom == 0 && mRangeTo > mRangeFrom) || (mRangeFrom > 0)) {
                            // Fills in or caps the end; for example, total 1000, from 200, to 0
                            // becomes "bytes=200-1000", and the loop below stops once 800 bytes
                            // are written.
                            if (mRangeTo < mRangeFrom || mRangeTo > mTotalLength) {
                                mRangeTo = mTotalLength;
                            }

                            //断点续传
                            String range = new StringBuilder("bytes=").append(mRangeFrom).append("-").append(mRangeTo).toString();
                            conn.setRequestProperty("Referer", mRemoteUrl);
                            conn.setRequestProperty("Charset", "UTF-8");
                            conn.setRequestProperty("Range", range);
                            conn.setRequestProperty("Connection", "Keep-Alive");
                            conn.setConnectTimeout(CONNECTION_TIME_OUT);
                            conn.connect();

                            int responseCode = conn.getResponseCode();
                            // For example, a 404 reply is reported with status 404.
                            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                                setStatusChange(responseCode, new Exception("download reponseCode is error ！"));
                                return;
                            }
                            if (responseCode == HttpURLConnection.HTTP_OK && mRangeFrom > 0) {
                                // A full body starts at byte 0 and cannot be written at the resume point.
                                setStatusChange(STATUS_FAIL, new Exception("server ignored the range request !"));
                                return;
                            }

                            // RandomAccessFile keeps existing bytes, unlike FileOutputStream;
                            // "rwd" writes each chunk's content to the device synchronously.
                            randomFile = new RandomAccessFile(mSavePath, "rwd");
                            InputStream is = null;
                            try {
                                is = conn.getInputStream();
                                byte[] buffer = new byte[500];
                                int length = buffer.length;
                                int offset;
                                int p;
                                int start = -1;
                                // The counter starts at the resume offset, so progress is measured
                                // against the whole file, not the range.
                                randomFile.seek(mRangeFrom);
                                mCurrentPosition = mRangeFrom;
                                // Stops on cancel, on end of stream, or on reaching either the
                                // total length or the range end.
                                while (mIsRunning && mCurrentPosition < mTotalLength && mCurrentPosition < mRangeTo) {
                                    offset = is.read(buffer, 0, length);
                                    if (offset == -1) {
                                        break;
                                    }

                                    // Trims the last chunk; at position 950 with range end 1000, a
                                    // 500-byte read writes only 50 bytes.
                                    if (mCurrentPosition + offset > mRangeTo) {
                                        offset = (int) (mRangeTo - mCurrentPosition);
                                    }

                                    randomFile.write(buffer, 0, offset);
                                    mCurrentPosition += offset;
                                    // The product is a long, so large files do not overflow; at
                                    // 450 of 1000 bytes this gives 45. A message goes out only
                                    // when the whole percent changes.
                                    p = (int) ((mCurrentPosition * 100) / mTotalLength);
                                    if (p != start) {
                                        start = p;
                                        pushProgressChangeListener(mCurrentPosition, mTotalLength);
                                    }
                                }
                            } finally {
                                // Exceptions from the loop still pass to the outer catches after
                                // the file and stream close.
                                randomFile.close();
                                if (is != null) {
                                    is.close();
                                }
                            }
                        } else {
                            // Whole-file mode truncates the local file and counts up from
                            // mCurrentPosition, which a fresh object holds at 0.
                            FileOutputStream fos = new FileOutputStream(mSavePath);
                            DataOutputStream dos = new DataOutputStream(fos);
                            BufferedInputStream bis = null;
                            try {
                                bis = new BufferedInputStream(conn.getInputStream());

                                byte[] buffer = new byte[4096];
                                int curLength;
                                int start = -1;
                                int p;
                                // Reads until end of stream or cancel, with no cap at
                                // mTotalLength.
                                while (mIsRunning && (curLength = bis.read(buffer)) > 0) {
                                    dos.write(buffer, 0, curLength);
                                    mCurrentPosition += curLength;
                                    p = (int) ((mCurrentPosition * 100) / mTotalLength);
                                    if (p != start) {
                                        start = p;
                                        pushProgressChangeListener(mCurrentPosition, mTotalLength);
                                    }
                                }
                            } finally {
                                if (bis != null) {
                                    bis.close();
                                }

                                if (dos != null) {
                                    dos.close();
                                }

                                if (fos != null) {
                                    fos.close();
                                }
                            }
                        }

                        // Mirrors the range-mode test above: range mode must end at mRangeTo,
                        // whole-file mode at the total length.
                        long tagPosition;
                        if ((mRangeFrom == 0 && mRangeTo > mRangeFrom) || (mRangeFrom > 0)) {
                            tagPosition = mRangeTo;
                        } else {
                            tagPosition = mTotalLength;
                        }

                        // A cancelled or short transfer ends below the target and is reported as a
                        // length mismatch with STATUS_FAIL.
                        if (mCurrentPosition == tagPosition) {
                            setStatusChange(STATUS_DONE, null);
                        } else {
                            setStatusChange(STATUS_FAIL, new Exception("下载长度不匹配!"));
                        }
                        // Cleared after the message was built, so later getSavePath() returns null
                        // and a second run() fails the null check.
                        mSavePath = null;
                        mRemoteUrl = null;
                    } catch (FileNotFoundException e) {
                        setStatusChange(STATUS_ERROR_FILE_NOT_FOUND, e);
                        e.printStackTrace();
                    } catch (IOException e) {
                        setStatusChange(STATUS_ERROR_IO_EXCEPTION, e);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
