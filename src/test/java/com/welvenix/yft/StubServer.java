package com.welvenix.yft;

import com.welvenix.util.UrlHelp;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts the stub server (stubs/server/server.py) at the port of UrlHelp.WEB_SERVICE_IP once for the test JVM; reads what it prints. */
public final class StubServer {
	static final int PORT = URI.create(UrlHelp.WEB_SERVICE_IP).getPort();
	static final File LOG = new File("target/stub-server-" + PORT + ".log");

	/** Does nothing when the port already accepts; else starts the server, logging to target/stub-server-PORT.log. */
	public static synchronized void start() throws Exception {
		if (accepting()) return;
		LOG.getParentFile().mkdirs();
		Process process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(PORT)).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(LOG)).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		for (int i = 0; i < 100 && !accepting(); i++) Thread.sleep(100);
		if (!accepting()) throw new IllegalStateException("stub server did not start, see " + LOG);
	}

	private static boolean accepting() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The last verification code the server printed for this mobile (FuelCardSendCode), or null. */
	static String verificationCode(String mobile) throws IOException {
		Matcher m = Pattern.compile("verification code for " + Pattern.quote(mobile) + ": (\\d{6})")
				.matcher(new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8));
		String code = null;
		while (m.find()) code = m.group(1);
		return code;
	}
}
