// Stand-in over Eclipse Paho mqttv3 1.2.5: the obfuscated MqttDeliveryToken, wrapping Paho's
// IMqttDeliveryToken.
package org.a.a.a.a;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

public class e {

    final IMqttDeliveryToken token;

    e(IMqttDeliveryToken token) {
        this.token = token;
    }
}
