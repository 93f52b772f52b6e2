package com.jaldeza.backend;

import javax.net.ssl.SSLContext;
import org.junit.runner.notification.RunListener;

/**
 * Part of the backend replacement (stubs/backend). Registered as a surefire JUnit listener, so it
 * runs before any Robolectric sandbox exists: Robolectric puts Conscrypt first among the JCA
 * providers, and SunJSSE (used by the replacement's HttpsServer) breaks if it is first touched
 * after that.
 */
public class SunJsseWarmUp extends RunListener {
	public SunJsseWarmUp() throws Exception {
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(null, null, null);
		ctx.createSSLEngine().getSupportedCipherSuites();
	}
}
