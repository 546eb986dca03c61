package com.velsaria;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import com.velsaria.server.StubServer;

/** Robolectric runner that leaves org.apache.http to httpclient 4.5 rather than android-all's old copy. */
public class AppTestRunner extends RobolectricTestRunner {

	static {
		// the stand-in server (and its https key store) must be up before anything uses the network or TLS
		StubServer.start();
	}

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.build();
	}
}
