/*
 * Logging hooks with empty bodies, so every debug call made through them is dropped.
 */
package com.ralrazo.src.tools;

public class CalendarLog {

    //不输出用与调试的信息
    public static void d(String tag, String msg){
    }

    public static void d(String msg) {
    }

    public static void d(String tag, Object... args) {
    }

}
