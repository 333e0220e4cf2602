package com.jalritec.westairport.android.manager;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts Debian's mosquitto as the push SDK's MQTT broker on the address sdk.host.example resolves
 * to, port 1883, unless one already listens there. It takes any login (the SDK server's stand-in
 * checks the passwords) and is stopped when the test run ends. Its log: target/mosquitto.log.
 */
public class Broker {

	private static Process process;

	public static synchronized void start() {
		try {
			InetAddress address = InetAddress.getByName("sdk.host.example");
			if (listening(address)) {
				return;
			}
			File conf = File.createTempFile("mosquitto", ".conf");
			conf.deleteOnExit();
			String text = "listener 1883 " + address.getHostAddress() + "\nallow_anonymous true\npersistence false\n";
			Files.write(conf.toPath(), text.getBytes(StandardCharsets.UTF_8));
			process = new ProcessBuilder("mosquitto", "-c", conf.getPath()).redirectErrorStream(true)
					.redirectOutput(new File("target/mosquitto.log")).start();
			final Process started = process;
			Runtime.getRuntime().addShutdownHook(new Thread(() -> started.destroy()));
			long end = System.currentTimeMillis() + 10000;
			while (!listening(address)) {
				if (!process.isAlive() || System.currentTimeMillis() > end) {
					throw new IllegalStateException("mosquitto did not start, see target/mosquitto.log");
				}
				Thread.sleep(50);
			}
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("mosquitto: " + e, e);
		}
	}

	private static boolean listening(InetAddress address) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(address, 1883), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
