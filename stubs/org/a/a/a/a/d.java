// Stand-in over Eclipse Paho mqttv3 1.2.5: the obfuscated MqttConnectOptions, handing on to
// org.eclipse.paho.client.mqttv3.MqttConnectOptions.
package org.a.a.a.a;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

public class d {

    final MqttConnectOptions options = new MqttConnectOptions();

    public d() {
    }

    /**
     * setKeepAliveInterval(int seconds)
     */
    public void a(int keepAliveInterval) {
        options.setKeepAliveInterval(keepAliveInterval);
    }

    /**
     * setConnectionTimeout(int seconds)
     */
    public void b(int connectionTimeout) {
        options.setConnectionTimeout(connectionTimeout);
    }

    /**
     * setCleanSession(boolean)
     */
    public void a(boolean cleanSession) {
        options.setCleanSession(cleanSession);
    }

    /**
     * setPassword(char[])
     */
    public void a(char[] password) {
        options.setPassword(password);
    }

    /**
     * setUserName(String)
     */
    public void a(String userName) {
        options.setUserName(userName);
    }
}
