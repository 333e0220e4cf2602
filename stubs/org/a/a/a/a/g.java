// Stand-in over Eclipse Paho mqttv3 1.2.5: the obfuscated MqttMessage, handing on to
// org.eclipse.paho.client.mqttv3.MqttMessage.
package org.a.a.a.a;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class g {

    final MqttMessage message;

    /**
     * MqttMessage(byte[] payload)
     */
    public g(byte[] payload) {
        message = new MqttMessage(payload);
    }

    g(MqttMessage message) {
        this.message = message;
    }

    /**
     * getPayload()
     */
    public byte[] a() {
        return message.getPayload();
    }

    /**
     * isRetained()
     */
    public boolean b() {
        return message.isRetained();
    }

    /**
     * setQos(int)
     */
    public void b(int qos) {
        message.setQos(qos);
    }

    /**
     * setRetained(boolean)
     */
    public void a(boolean retained) {
        message.setRetained(retained);
    }
}
