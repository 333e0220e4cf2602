// Stand-in over Eclipse Paho mqttv3 1.2.5: the obfuscated MqttSecurityException (reason code 4 =
// bad user name or password).
package org.a.a.a.a;

import org.eclipse.paho.client.mqttv3.MqttSecurityException;

public class j extends f {

    private static final long serialVersionUID = 1L;

    j(MqttSecurityException cause) {
        super(cause);
    }
}
