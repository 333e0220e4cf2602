/*
 * Sends debug messages to Android's log and appends them to a file named for the current day. File
 * output happens only while RKHttpKit's debug flag is on and a context is set. Each level method
 * prefixes the message with the caller's method name and line, then calls writeLog. writeLog opens
 * or rotates the file under a fair in-process lock, then writes under that lock plus an OS file
 * lock. The stream, its open flag and its date are shared static state, and a failed open or write
 * drops the stream so the next call tries again.
 */
package com.zaldavia.sdkhttp.android;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public class RKHttpLog {

    /**
     * Serializes threads in this process, because a FileLock cannot: one JVM may not hold two
     * overlapping locks on the same file.
     */
    private static final ReentrantLock lock = new ReentrantLock(true);

    private static FileOutputStream logStream = null;

    /**
     * SimpleDateFormat is not thread-safe, so each use of this shared instance is inside
     * synchronized(dateFormat).
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.PRC);

    private static boolean fileOpened = false;

    private static String logDate = null;

    private static void writeLog(String tag, String message) {

        // 格式化要输出的日志
        String timeToken;
        synchronized (dateFormat) {
            timeToken = dateFormat.format(new Date());
        }
        String fullMsg = String.format("[%s] (%s): %s\n", timeToken, tag, message);
        byte[] fullMsgBuffer = fullMsg.getBytes();
        boolean result = false;

        FileLock fileLock = null;

        // A context is needed because its package name is part of the log folder path.
        if (!RKHttpKit.debugModel || null == RKHttpKit.context) {
            return;
        }

        lock.lock();
        try {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        // When the day changes, the old file is closed so that the block below opens a file named
        // for the new day.
        if (fileOpened && !today.equals(logDate)) {
            closeLogStream();
            fileOpened = false;
        }

        // 如果没有打开文件为打开一个文件准备
        if (!fileOpened) {
            try {
                // 获得日志存储路径
                String rootPath = Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory()
                        .getAbsolutePath() : Environment.getRootDirectory().getAbsolutePath();

                // The folder is rootPath/com.rkhttp.sdk/<package>/log/. External storage is used
                // only when it is mounted; otherwise the system root directory is used.
                File f = new File(String.format("%s/com.rkhttp.sdk/%s/log/", rootPath,
                        RKHttpKit.context.getPackageName()));

                // 如果日志目录不存在就创建一个新的目录
                if (!f.exists()) {
                    result = f.mkdirs();
                    if (!result) {
                        // This return still runs the finally and releases the lock; the message is
                        // not written to the file, and the next call tries again.
                        return;
                    }
                } else { // 如果日志目录已经存在删除10天以前的文件
                    // Pruning runs only when the folder already existed and a stream is being
                    // opened.
                    deleteOldLogs(f);
                }

                // 格式化文件名
                // The day in the file name is fixed when the stream opens, so the same file is
                // used until the stream is dropped and reopened.
                f = new File(String.format("%s/%s.log", f.getAbsolutePath(), today));

                // 如果日志文件不存尝试建立一个新的文件
                if (!f.exists()) {
                    result = f.createNewFile();
                    if (!result) {
                        return;
                    }
                }

                // 打开一个日志数据流记录日志
                logStream = new FileOutputStream(f, true);
                // The flag and date are set only after the stream opens; if an exception occurs,
                // fileOpened stays false and the next call retries.
                fileOpened = true;
                logDate = today;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        } finally {
            lock.unlock();
        }

        // 如果日志文件没有打开返回
        if (null == logStream) {
            // This is reached when opening failed or an earlier write error dropped the stream; in
            // that case the message goes only to Android's log.
            fileOpened = false;
            return;
        }

        // The write takes the in-process lock again and adds an exclusive lock on the whole file,
        // which blocks while another process holds one.
        lock.lock();
        try {
            // 锁定文件区域
            fileLock = logStream.getChannel().lock();

            if (null != logStream) {
                // 向文件中写入日志记录
                logStream.write(fullMsgBuffer);
            } else {
                fileOpened = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            fileOpened = false;
            closeLogStream();
        } finally {

            // 释放文件锁
            if (null != fileLock) {
                try {
                    fileLock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            lock.unlock();
        }
    }

    /** Closes the log stream, if one is open, and drops it. */
    private static void closeLogStream() {
        if (null != logStream) {
            try {
                logStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        logStream = null;
    }

    /**
     * 输出调试信息
     *
     * @param tag
     *            : tag information.
     * @param msg
     *            : The message you would like to show.
     */
    public static void e(String tag, String msg) {
        if (RKHttpKit.debugModel) {
            // The caller info must be computed directly here, because getCallerInfo counts stack
            // frames and a call from a helper would name the wrong method.
            msg = getCallerInfo() + " : " + msg;

            writeLog(tag, msg);
            Log.e(tag, msg);
        }
    }

    /**
     * 输出调试信息
     *
     * @param tag
     *            : tag information.
     * @param msg
     *            : The message you would like to show.
     */
    public static void d(String tag, String msg) {
        if (RKHttpKit.debugModel) {
            msg = getCallerInfo() + " : " + msg;

            writeLog(tag, msg);
            Log.d(tag, msg);
        }
    }

    /**
     * 输出调试信息
     *
     * @param tag
     *            : tag information.
     * @param msg
     *            : The message you would like to show.
     */
    public static void i(String tag, String msg) {
        if (RKHttpKit.debugModel) {
            msg = getCallerInfo() + " : " + msg;

            writeLog(tag, msg);
            Log.i(tag, msg);
        }
    }

    /**
     * 输出调试信息
     *
     * @param tag
     *            : tag information.
     * @param msg
     *            : The message you would like to show.
     */
    public static void v(String tag, String msg) {
        if (RKHttpKit.debugModel) {
            msg = getCallerInfo() + " : " + msg;

            writeLog(tag, msg);
            Log.v(tag, msg);
        }
    }

    /**
     * 输出调试信息
     *
     * @param tag
     *            : tag information.
     * @param msg
     *            : The message you would like to show.
     */
    public static void w(String tag, String msg) {

        if (RKHttpKit.debugModel) {
            msg = getCallerInfo() + " : " + msg;

            writeLog(tag, msg);
            Log.w(tag, msg);
        }
    }

    /**
     * Deletes plain files whose name, up to the last dot, sorts at or before the yyyy-MM-dd date
     * of ten days ago. That format sorts the same as time, so a file from exactly ten days ago is
     * removed and one from nine days ago is kept. Folders and names without a dot are skipped.
     */
    private static void deleteOldLogs(File root) {
        File[] files = root.listFiles();

        // 删除十天前的日志
        if (null == files || files.length <= 0) {
            return;
        }

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.add(Calendar.DAY_OF_MONTH, -10);
        String deleteDate = new SimpleDateFormat("yyyy-MM-dd").format(nowCalendar.getTime());

        for (File f : files) {
            if (!f.isFile()) {
                continue;
            }

            String name = f.getName();
            int pos = name.lastIndexOf(".");

            if (-1 == pos) {
                continue;
            }

            String date = name.substring(0, pos);
            if (date.compareTo(deleteDate) <= 0) {
                f.delete();
            }
        }
    }

    /**
     * Takes the method name and line from stack frame 4, which assumes the call path is caller,
     * then a level method, then this method; an extra call in between shifts it to the wrong
     * frame.
     */
    private static String getCallerInfo() {
        StringBuilder callerInfo = new StringBuilder();
        callerInfo.append(Thread.currentThread().getStackTrace()[4].getMethodName());
        callerInfo.append("[");
        callerInfo.append(Thread.currentThread().getStackTrace()[4].getLineNumber());
        callerInfo.append("]");

        return callerInfo.toString();
    }

}
