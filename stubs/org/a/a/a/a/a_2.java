// Stand-in over Eclipse Paho mqttv3 1.2.5: the obfuscated MqttCallback (old form, with the topic
// object and the delivery token wrapped). b adapts Paho's (String, MqttMessage) callback to it.
package org.a.a.a.a;

public interface a_2 {

    void connectionLost(Throwable cause);

    void messageArrived(k topic, g message) throws Exception;

    void deliveryComplete(e token);
}
