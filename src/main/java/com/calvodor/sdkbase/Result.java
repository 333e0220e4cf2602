package com.calvodor.sdkbase;

import java.util.HashMap;
import java.util.List;

/**
 * Result of an SDK HTTP request.
 */
class Result {
    int opCode;
    int type;
    HashMap<String, String> values; // "values" of the reply
    List<String> messages; // "values.messages" of the reply

    Result(int type) {
        this.type = type;
    }
}
