/*
 * Handles settings for the logged-in user: the user's received addresses, password, profile,
 * feedback, app updates and some debug exports. Received addresses live both on the server and in
 * a local table. Each change is sent to the server first, and the local ReceivedAddressDao is
 * changed only when the reply's opCode is 0. Most network methods put the session in an
 * RKHttpRequest as "ss" and hand the request to AirportApp.kit.execute. Results come back later
 * through sendHandlerMsg with a fixed message code plus the opCode, not as return values. The
 * optional main UI handler gets only update-check results.
 */
package com.jalritec.westairport.android.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalritec.westairport.android.bean.ReceivedAddressBean;
import com.jalritec.westairport.android.configs.AirportConstants;
import com.jalritec.westairport.android.db.dao.ReceivedAddressDao;
import com.jalritec.westairport.android.db.dao.TestTablesDao;
import com.jalritec.westairport.android.http.AirportHttpType;
import com.jalritec.westairport.android.manager.base.BaseManager;
import com.jalritec.westairport.android.system.AirportApp;
import com.jalritec.westairport.android.tools.Print;
import com.zaldavia.sdkhttp.android.RKHttpCallback;
import com.zaldavia.sdkhttp.android.RKHttpProgress;
import com.zaldavia.sdkhttp.android.RKHttpRequest;
import com.zaldavia.sdkhttp.android.RKHttpResult;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.json.JSONArray;
import org.json.JSONObject;

public class SettingManager extends BaseManager {

    private static final String TAG = SettingManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused after that, so the DAO and any bound UI
     * handler stay the same for every caller.
     */
    private static SettingManager instance;

    private ReceivedAddressDao receivedAddressDao;

    /**
     * Stays null until bindMainUiHandler is called. While it is null, checkUpdate sends its result
     * only through sendHandlerMsg. Binding again replaces the previous handler.
     */
    private Handler mainUiHandler;

    /**
     * The DAO is built from the inherited context once, when the single instance is created.
     */
    private SettingManager() {
        receivedAddressDao = new ReceivedAddressDao(mContext);
    }

    public static SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    public void bindMainUiHandler(Handler handler) {
        this.mainUiHandler = handler;
    }

    /**
     * 获取当前已登录用户下所有收货地址
     */
    public List<ReceivedAddressBean> getAllReceivedAddresses() {
        // Reads only the local table, filtered by the login account, so the result follows
        // whichever account is logged in at call time.
        return receivedAddressDao.getAllReceivedAddresses(AccountManager.getInstance().getLoginAccount());
    }

    /**
     * 删除当前已登录用户下所有收货地址
     */
    public long deleteAllReceivedAddresses() {
        // Clears only the local rows for the login account and sends nothing to the server.
        return this.receivedAddressDao.deleteAllReceivedAddresses(AccountManager.getInstance().getLoginAccount());
    }

    /**
     * 获取当前已登录用户的默认收货地址
     *
     * @return {@link ReceivedAddressBean}
     */
    public ReceivedAddressBean getDefaultAddress() {
       // Like the other local reads, this uses the stored data only and depends on the current
       // login account.
       return this.receivedAddressDao.getDefaultAddress(AccountManager.getInstance().getLoginAccount());
    }

    /**
     * 同步收货地址
     * 在已登录且尚未同步过的情况下，拉取服务器当前用户下的收货地址集合并同步到本地库
     */
    public void syncReceivedAddresses() {

        // The session is read once and captured, so the request uses the session as it was when
        // the call was made.
        final String session = AccountManager.getInstance().getSession();
        // Returns with no message when there is no session or the sync flag is already true. The
        // flag is set only after a parsed response has been stored, so a failed or empty reply
        // leaves it false and a later call tries again.
        if (TextUtils.isEmpty(session) || AirportApp.config.getBoolean("key_has_sync_received_addressed", false)) {
            return;
        }

        RKHttpRequest request = new RKHttpRequest(AirportHttpType.SYNC_RECEIVEDADDRESS,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), "/1.0/GetReceiverAddressList");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ss", session);
        request.params = params;
        request.mHttpCallback = new RKHttpCallback() {
            @Override
            public void onThreadResponse(RKHttpResult httpResult) {
                // A non-zero opCode stores nothing and sends no message.
                if (httpResult.opCode == 0) {

                    List<ReceivedAddressBean> receivedAddressBeanList = new ArrayList<>();
                    // An empty "result" string skips storing, the flag and the message. The text
                    // "[]" is not empty, though: it parses to zero elements, so an empty list is
                    // synced and the flag is set.
                    boolean emptyResult = TextUtils.isEmpty(httpResult.values.get("result"));
                    try {
                        if (!emptyResult) {
                            JSONArray jsonArray = new JSONArray(httpResult.values.get("result"));
                            if (jsonArray.length() > 0) {
                                for(int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is turned back into a string and parsed again
                                    // as its own JSONObject before its fields are read.
                                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());

                                    ReceivedAddressBean entity = new ReceivedAddressBean();
                                    entity.mAddressId = jsonObject.getInt("id");
                                    entity.mReceivedName = jsonObject.getString("name");
                                    entity.mAddress = jsonObject.getString("address");
                                    entity.mReceivedMobile = jsonObject.getString("phone");
                                    // Only the integer 1 marks the default address. A value of 0
                                    // or 2 gives false.
                                    entity.mIsDefault = 1 == jsonObject.getInt("default");
                                    receivedAddressBeanList.add(entity);
                                }
                            }

                            // The whole parsed list goes to the DAO in a single call for this
                            // account. Because the flag is set afterwards, a DAO exception leaves
                            // the flag unset.
                            receivedAddressDao.syncReceivedAddresses(receivedAddressBeanList, AccountManager.getInstance().getLoginAccount());
                            AirportApp.config.put("key_has_sync_received_addressed", true);
                            // Code 60010 is sent only on this success path, so listeners get no
                            // signal at all when the sync fails.
                            sendHandlerMsg(60010, httpResult.opCode);
                        }
                    } catch (Exception e) {
                        // A missing key such as "phone" or a badly formed element ends up here,
                        // after which nothing is saved and no message is sent.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {
            }
        };
        AirportApp.kit.execute(request);
    }

    /**
     * 添加收获地址
     */
    public void insertReceivedAddress(final ReceivedAddressBean receivedAddress) {

        final String session = AccountManager.getInstance().getSession();
        // Without a session the method returns at once, with no request and no message.
        if (TextUtils.isEmpty(session)) {
            return;
        }

        RKHttpRequest request = new RKHttpRequest(AirportHttpType.ADD_RECEIVEDADDRESS,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), "/1.0/UpdateReceiverAddress");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ss", session);
        // The same endpoint is used for add, update and delete, and "type" selects the operation:
        // 1 here, 2 in updateReceivedAddress, 3 in deleteReceivedAddress.
        params.put("type", "1");
        params.put("name", receivedAddress.mReceivedName);
        params.put("mobile", receivedAddress.mReceivedMobile);
        params.put("address", receivedAddress.mAddress);
        // The boolean default flag is sent as "1" or "0", which matches how syncReceivedAddresses
        // reads it back.
        params.put("default", receivedAddress.mIsDefault ? "1" : "0");
        request.params = params;
        request.mHttpCallback = new RKHttpCallback() {
            @Override
            public void onThreadResponse(RKHttpResult httpResult) {
                if (httpResult.opCode == 0) {
                    // The id assigned by the server is written into the caller's bean before the
                    // local insert. That way the local row carries the id that update and delete
                    // later send as "id".
                    receivedAddress.mAddressId = Integer.valueOf(httpResult.values.get("id"));
                    receivedAddressDao.insertReceivedAddress(receivedAddress, AccountManager.getInstance().getLoginAccount());
                }
                // A message is sent for every response, and its opCode lets the listener tell a
                // failure from a stored insert.
                sendHandlerMsg(60011, httpResult.opCode);
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {
            }
        };
        AirportApp.kit.execute(request);
    }

    /**
     * 更新收获地址
     */
    public void updateReceivedAddress(final ReceivedAddressBean receivedAddress) {

        final String session = AccountManager.getInstance().getSession();
        if (TextUtils.isEmpty(session)) {
            return;
        }

        RKHttpRequest request = new RKHttpRequest(AirportHttpType.MODIFY_RECEIVEDADDRESS,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), "/1.0/UpdateReceiverAddress");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ss", session);
        params.put("type", "2");
        // This must be the server id, as set by insertReceivedAddress or syncReceivedAddresses.
        // Otherwise the server and local rows will not match.
        params.put("id", String.valueOf(receivedAddress.mAddressId));
        params.put("name", receivedAddress.mReceivedName);
        params.put("mobile", receivedAddress.mReceivedMobile);
        params.put("address", receivedAddress.mAddress);
        params.put("default", receivedAddress.mIsDefault ? "1" : "0");
        request.params = params;
        request.mHttpCallback = new RKHttpCallback() {
            @Override
            public void onThreadResponse(RKHttpResult httpResult) {
                if (httpResult.opCode == 0) {
                    // The local row is rewritten only after the server accepts the change, so the
                    // local table never gets ahead of the server.
                    receivedAddressDao.updateReceivedAddress(receivedAddress, AccountManager.getInstance().getLoginAccount());
                }
                sendHandlerMsg(60012, httpResult.opCode);
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {
            }
        };
        AirportApp.kit.execute(request);
    }

    /**
     * 删除收获地址
     */
    public void deleteReceivedAddress(final int addressId) {

        final String session = AccountManager.getInstance().getSession();
        if (TextUtils.isEmpty(session)) {
            return;
        }

        RKHttpRequest request = new RKHttpRequest(AirportHttpType.DELETE_RECEIVEDADDRESS,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), "/1.0/UpdateReceiverAddress");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ss", session);
        params.put("type", "3");
        params.put("id", String.valueOf(addressId));
        request.params = params;
        request.mHttpCallback = new RKHttpCallback() {
            @Override
            public void onThreadResponse(RKHttpResult httpResult) {
                if (httpResult.opCode == 0) {
                    // The local delete uses the same id, limited to the current login account.
                    receivedAddressDao.deleteReceivedAddress(addressId, AccountManager.getInstance().getLoginAccount());
                }
                sendHandlerMsg(60013, httpResult.opCode);
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {
            }
        };
        AirportApp.kit.execute(request);
    }

    /**
     * 修改密码
     */
    public void modifyPwd(String oldPwd, String newPwd) {

        // As with the address calls, a missing session returns without any message.
        if (TextUtils.isEmpty(AccountManager.getInstance().getSession())) {
            return;
        }

        RKHttpRequest request = new RKHttpRequest(AirportHttpType.MODIFY_PWD,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), "/1.0/ModPwd");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ss", AccountManager.getInstance().getSession());
        params.put("oldpwd", oldPwd);
        params.put("newpwd", newPwd);
        request.params = params;
        request.mHttpCallback = new RKHttpCallback() {
            @Override
            public void onThreadResponse(RKHttpResult httpResult) {
                // Local state is left unchanged. Only the opCode reaches the listener.
                sendHandlerMsg(60014, httpResult.opCode);
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {
            }
        };
        AirportApp.kit.execute(request);
    }

    /**
     * 检查应用更新
     */
    public void checkUpdate(final boolean autoCheck) {

        // No session guard here: the update check needs only the platform and a type, so it works
        // before login.
        RKHttpRequest request = new RKHttpRequest(AirportHttpType.CHECK_UPDATE,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), "/1.0/CheckUpdate");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("os", "android");
        params.put("type", "1");
        request.params = params;
        request.mHttpCallback = new RKHttpCallback() {
            @Override
            public void onThreadResponse(RKHttpResult httpResult) {

                Map<String, String> response = new HashMap<String, String>();
                // "autoCheck" is always in the response map, so the receiver can tell an automatic
                // check from a manual one even when the request fails.
                response.put("autoCheck", autoCheck ? "1" : "0");

                if (httpResult.opCode == 0) {
                    final String url = httpResult.values.get("download_url");
                    final String updateVer = httpResult.values.get("update_version");
                    final String desc = httpResult.values.get("update_description");
                    final String fileName = httpResult.values.get("file_name");
                    final long fileSize = Long.parseLong(httpResult.values.get("file_size"));
                    final String minVer = httpResult.values.get("min_version");

                    // The update fields are added only when a URL is present and the size is
                    // non-zero. For example, a reply with file_size "0" yields a map holding only
                    // "autoCheck", which the receiver reads as no update.
                    if (!TextUtils.isEmpty(url) && 0 != fileSize) {
                        response.put("url", url);
                        response.put("fileName", fileName);
                        response.put("fileSize", String.valueOf(fileSize));
                        response.put("desc", desc);
                        response.put("updateVer", updateVer);
                        response.put("minVer", minVer);
                    }
                    // The check time is recorded on every successful reply, whether or not an
                    // update was offered.
                    AirportApp.config.put("upgrade_lasttime", System.currentTimeMillis());
                }

                // The same response map object is passed to both the sendHandlerMsg listener and
                // the main UI handler.
                sendHandlerMsg(60001, httpResult.opCode, response);

                // update main ui
                if (mainUiHandler != null) {
                    // obtainMessage and sendToTarget deliver the message on the thread whose
                    // Looper the bound handler uses.
                    Message msg = mainUiHandler.obtainMessage();
                    msg.what = 60001;
                    msg.arg1 = httpResult.opCode;
                    msg.obj = response;
                    msg.sendToTarget();
                }
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {
            }
        };
        AirportApp.kit.execute(request);
    }

    /**
     * 下载 apk
     */
    public void downloadApk(String url, long fileSize, String filePath) {

        URL urlObject;
        try {
            urlObject = new URL(url);
            // URL.getPort returns -1 when the URL gives no explicit port. That value is passed
            // straight into HttpHost.
            HttpHost host = new HttpHost(urlObject.getHost(), urlObject.getPort());
            RKHttpRequest request = new RKHttpRequest(AirportHttpType.DOWNLOAD_APK, host, urlObject.getPath());
            // A FILE request with GET makes the download write its body to filePath.
            request.requestType = RKHttpRequest.RequestType.FILE;
            request.requesterId = "download_apk";
            request.method = RKHttpRequest.Method.GET;
            request.filePath = filePath;
            request.mHttpCallback = new RKHttpCallback() {
                @Override
                public void onThreadResponse(RKHttpResult httpResult) {
                    // Completion is reported once with code 60002. Progress updates arrive
                    // separately with code 60003.
                    sendHandlerMsg(60002, httpResult.opCode);
                }

                @Override
                public void onThreadProgress(RKHttpProgress progress) {
                    // Each progress callback forwards the RKHttpProgress object as the message
                    // payload, with arg 0.
                    sendHandlerMsg(60003, 0, progress);
                }
            };

            AirportApp.kit.execute(request);

        } catch (MalformedURLException ignored) {}
    }

    /**
     * @return   describe all shared preferences
     */
    public String getSPContents() {

        // Reads the "westairport_sp" preferences file directly, not through AirportApp.config.
        HashMap<String, ?> spMap = (HashMap<String, ?>) mContext.getSharedPreferences
                ("westairport_sp", Context.MODE_PRIVATE).getAll();
        StringBuffer sb = new StringBuffer();
        for(Map.Entry<String, ?> entry : spMap.entrySet()) {
            // Writes one "key = value" line per entry, ended by CRLF. The order follows HashMap
            // iteration, not insertion.
            sb.append(entry.getKey()).append(" = ").append(entry.getValue()).append("\r\n");
        }
        return sb.toString();
    }

    /**
     * @return   describe all tables in db
     */
    public String getTableContents() {

        TestTablesDao dao = new TestTablesDao(mContext);
        String[] tables = dao.getAllTables();
        StringBuffer sb = new StringBuffer();
        int length = tables.length;
        for (int i = 0; i < length ; i++) {
            // Skips the bookkeeping tables that SQLite and Android create, so only app tables are
            // listed.
            if ("sqlite_sequence".equals(tables[i]) || "android_metadata".equals(tables[i])) {
                continue;
            }
            sb.append(dao.getTableInfo(tables[i]));
            // The separator goes after each index except the last. For example, tables [a, b] give
            // a's info, a separator line, then b's info.
            if (i != length - 1) {
                sb.append("============================================\r\n");
            }
        }
        return sb.toString();
    }

    /**
     * 增加留言
     */
    public void addFeedback (String user, int type, String text) {
        RKHttpRequest request = new RKHttpRequest(
                AirportHttpType.ADD_FEEDBACK,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), "/1.0/Feedback");

        HashMap<String, String> params = new HashMap<String, String>();
        // Unlike the address methods, no session check is made before the feedback is sent.
        params.put("ss", AccountManager.getInstance().getSession());
        params.put("user", user);
        // The numeric type is sent as its decimal string, for example 2 becomes "2".
        params.put("type", type + "");
        params.put("text", text);
        params.put("plat", "android");
        request.params = params;
        request.mHttpCallback = new RKHttpCallback() {

            @Override
            public void onThreadResponse(RKHttpResult httpResult) {
                sendHandlerMsg(
                        60020,
                        httpResult.opCode);
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {
            }
        };
        AirportApp.kit.execute(request);

    }

    /**
     * 修改信息
     */
    public void UpdatePersonallInfo(final String username, final String email) {

        final String session = AccountManager.getInstance().getSession();
        if (TextUtils.isEmpty(session)) {
            return;
        }

        RKHttpRequest request = new RKHttpRequest(AirportHttpType.UPPERSONINFO,
                AirportApp.kit.getHttpHost("SERVERHOST_API"), "/1.0/UpdatePersonalInfo");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ss", session);
        params.put("username", username);
        params.put("email", email);
        request.params = params;
        request.mHttpCallback = new RKHttpCallback() {
            @Override
            public void onThreadResponse(RKHttpResult httpResult) {
                if (httpResult.opCode == 0) {
                    // Only non-empty values are cached locally, even though both are sent. For
                    // example, an empty username with a new email updates just "login.email".
                    if (!TextUtils.isEmpty(username)) {
                        AirportApp.config.put("login.real.name", username);
                    }
                    if (!TextUtils.isEmpty(email)) {
                        AirportApp.config.put("login.email", email);
                    }
                }
                sendHandlerMsg(60021, httpResult.opCode);
            }

            @Override
            public void onThreadProgress(RKHttpProgress progress) {
            }
        };
        AirportApp.kit.execute(request);
    }

    /**
     * 将数据库导出到 ROOT_PATH 目录
     */
    public boolean exportDB() {

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(mContext.getDatabasePath("westairport_db"));
            // ROOT_PATH is joined directly to the file name, so it must end with a path separator
            // to give ROOT_PATH + "westairport_db.db".
            out = new FileOutputStream(String.format("%s%s.db", AirportConstants.ROOT_PATH, "westairport_db"));

            int bufferSize = 4089;
            byte[] bffer = new byte[bufferSize];
            int length = -1;
            // The loop ends when read returns -1 at end of file.
            while((length = in.read(bffer)) > 0) {
                out.write(bffer, 0, length);
            }
            out.flush();
            // On success the streams are closed here and again in finally, and closeQuietly
            // ignores the second close.
            in.close();
            out.close();
        } catch (Exception e) {
            Print.w(TAG, "exportDB--exception info:" + e.getMessage());
            // Any failure, including a missing database file or a destination that cannot be
            // written, logs a warning and returns false.
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }

        return true;
    }

    /**
     * Accepts null, for a stream that was never opened, and swallows close errors so the finally
     * block cannot replace exportDB's return value.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
