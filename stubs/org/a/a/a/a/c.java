// Stand-in over Eclipse Paho mqttv3 1.2.5: the obfuscated MqttClientPersistence, only named as the
// type of b's third constructor parameter (callers pass null: Paho then keeps state in memory).
package org.a.a.a.a;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;

public interface c extends MqttClientPersistence {
}
