// Stand-in over Eclipse Paho mqttv3 1.2.5: the obfuscated MqttClient, handing every call on to
// org.eclipse.paho.client.mqttv3.MqttClient.
package org.a.a.a.a;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class b {

    private final Client client;

    /**
     * MqttClient(serverURI, clientId, persistence); Paho keeps state in memory when persistence is null.
     */
    public b(String serverURI, String clientId, c persistence) throws f {
        try {
            client = new Client(serverURI, clientId, persistence);
        } catch (MqttException e) {
            throw f.wrap(e);
        }
    }

    /**
     * setCallback(MqttCallback): Paho's (String, MqttMessage) callback is handed on as (k, g).
     */
    public void a(final a_2 callback) {
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                callback.connectionLost(cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                callback.messageArrived(new k(client.getTopic(topic)), new g(message));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                callback.deliveryComplete(new e(token));
            }
        });
    }

    /**
     * connect(MqttConnectOptions); a refused user name or password comes as j.
     */
    public void a(d options) throws f {
        try {
            client.connect(options.options);
        } catch (MqttException e) {
            throw f.wrap(e);
        }
    }

    /**
     * subscribe(String topicFilter, int qos)
     */
    public void a(String topicFilter, int qos) throws f {
        try {
            client.subscribe(topicFilter, qos);
        } catch (MqttException e) {
            throw f.wrap(e);
        }
    }

    /**
     * disconnect()
     */
    public void a() throws f {
        try {
            client.disconnect();
        } catch (MqttException e) {
            throw f.wrap(e);
        }
    }

    /**
     * Ping asked for by the app: Paho's keep-alive check (MqttAsyncClient.checkPing), which sends a
     * PINGREQ when the keep-alive interval is due and drops the connection (connectionLost) when a
     * PINGRESP is overdue.
     */
    public void b() throws f {
        try {
            client.ping();
        } catch (MqttException e) {
            throw f.wrap(e);
        }
    }

    /**
     * isConnected()
     */
    public boolean c() {
        return client.isConnected();
    }

    private static final class Client extends MqttClient {

        Client(String serverURI, String clientId, MqttClientPersistence persistence) throws MqttException {
            super(serverURI, clientId, persistence);
        }

        void ping() throws MqttException {
            aClient.checkPing(null, null);
        }
    }
}
