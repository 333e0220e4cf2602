/*
 * Mutable holder for a request's outcome, with public fields for codes, raw bytes, parsed
 * key-value pairs, messages, a file and loose string arguments; the constructor sets only type.
 */
package com.zaldavia.sdkhttp.android;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class RKHttpResult {
    public int opCode;
    public int type;
    public byte[] data;
    public Object obj;
    public HashMap<String, String> values; // 向服务器请求返回的数据
    public List<String> messages;
    public String requesterId;
    public File file;
    public String arg0;
    public String arg1;
    public String arg2;

    public RKHttpResult(int type) {
        this.type = type;
    }
}
