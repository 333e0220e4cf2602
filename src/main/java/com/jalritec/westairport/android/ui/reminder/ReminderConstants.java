/*
 * Intent action names and extra keys shared by the code that launches ReminderActivity and by its
 * onCreate, which picks a dialog by action and reads the extras by key. Each group pairs the
 * actions for one kind of notice with the extras they carry.
 */
package com.jalritec.westairport.android.ui.reminder;

public class ReminderConstants
{
    // --------------------------自由购到达与取消--------------------------------
    public static final String KEY_FREEDOM_SHOPPING_CONTENT = "key_freedom_shopping_content";
    public static final String ACTION_FREEDOM_SHOPPING_ARRIVED = "action_freedom_shopping_arrived";// 自由购到达
    public static final String ACTION_FREEDOM_SHOPPING_CANCELED = "action_freedom_shopping_canceled";// 自由购订单取消

    // -----------------------------航班实时信息-----------------------------------
    public static final String KEY_FLIGHTINFO_CONTENT = "key_flightinfo_content";
    public static final String KEY_FLIGHTINFO_FLIGHTID = "key_flightinfo_id";
    public static final String ACTION_SHOW_FLIGHTINFO = "action_show_flightinfo";// 显示航班实时信息

    // --------------------------账号被踢或被封--------------------------------
    public static final String KEY_ACCOUNT_UNNORMAL_KICKED = "key_account_unnormal_kicked";    // 被踢还是被封?
    public static final String ACTION_REMIND_ACCOUNT_UNNORMAL = "action_remind_account_unnormal";

    // --------------------------提示升级和强制升级--------------------------------
    public static final String KEY_UPGRADE_DESC = "key_upgrade_desc";
    public static final String KEY_UPGRADE_NEW_VER = "key_upgrade_newver";
    public static final String KEY_UPGRADE_URL = "key_upgrade_url";
    /**
     * A long extra holding the APK size; ReminderActivity uses 1 when it is absent.
     */
    public static final String KEY_UPGRADE_FILESIZE = "key_upgrade_filesize";
    /**
     * Forced and optional upgrades read the same extras and differ only in whether the dialog can
     * be cancelled.
     */
    public static final String ACTION_REMIND_FORCE_UPGRADE = "action_remind_forceupgrade";
    public static final String ACTION_REMIND_UPGRADE = "action_remind_upgrade";
}
