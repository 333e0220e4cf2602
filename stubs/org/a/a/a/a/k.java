// Stand-in over Eclipse Paho mqttv3 1.2.5: the obfuscated MqttTopic, handing on to
// org.eclipse.paho.client.mqttv3.MqttTopic.
package org.a.a.a.a;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttTopic;

public class k {

    private final MqttTopic topic;

    k(MqttTopic topic) {
        this.topic = topic;
    }

    /**
     * publish(MqttMessage)
     */
    public e a(g message) throws f {
        try {
            return new e(topic.publish(message.message));
        } catch (MqttException ex) {
            throw f.wrap(ex);
        }
    }
}
