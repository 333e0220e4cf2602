/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the callback that receives each
 * location result from LocationClient, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
