// Stand-in over Eclipse Paho mqttv3 1.2.5: the obfuscated MqttException, carrying Paho's
// org.eclipse.paho.client.mqttv3.MqttException and its reason code.
package org.a.a.a.a;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

public class f extends Exception {

    private static final long serialVersionUID = 1L;

    private final int reasonCode;

    f(MqttException cause) {
        super(cause.toString(), cause);
        reasonCode = cause.getReasonCode();
    }

    /**
     * getReasonCode()
     */
    public int a() {
        return reasonCode;
    }

    static f wrap(MqttException e) {
        if (e instanceof MqttSecurityException) {
            return new j((MqttSecurityException) e);
        }
        return new f(e);
    }
}
