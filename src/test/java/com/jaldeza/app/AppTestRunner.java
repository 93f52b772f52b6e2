package com.jaldeza.app;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner with the backend replacement (com.jaldeza.backend) loaded outside the
 * sandbox, so that every sandbox of the JVM talks to the one server and store (and, so
 * that tests can read and change that store, Gson, which the store is made of). The
 * doNotAcquireClass entry keeps these sandboxes apart from those of the plain runner.
 */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.jaldeza.backend.")
				.doNotAcquirePackage("com.google.gson.")
				.doNotAcquireClass("com.jaldeza.backend.Backend")
				.build();
	}
}
