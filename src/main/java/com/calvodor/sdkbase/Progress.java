/*
 * Holds one progress report: its type, the id of the requester it belongs to and a value.
 */
package com.calvodor.sdkbase;

/**
 * Upload or download progress.
 */
class Progress {
    int type;
    String requesterId = null;
    int value = 0;

    Progress(int type, String requesterId, int value) {
        this.type = type;
        this.requesterId = requesterId;
        this.value = value;
    }
}
