package com.velsaria;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

import com.velsaria.server.StubServer;

/**
 * Robolectric runner that leaves org.apache.http to httpclient 4.5 rather than android-all's old
 * copy, and instruments android-async-http so that {@link KeptResponseHandlers} keeps its answers.
 */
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
				.addInstrumentedPackage("com.loopj.android.http")
				.build();
	}

	/** Each test starts signed out: the saved accounts are a static of the sandbox, shared by its tests. */
	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		super.beforeTest(sandbox, method, bootstrappedMethod);
		ReflectionHelpers.setStaticField(sandbox.bootstrappedClass(com.torrera.util.Save.class), "save", null);
		((java.util.Set<?>) ReflectionHelpers.getStaticField(sandbox.bootstrappedClass(KeptResponseHandlers.class), "KEPT")).clear();
	}
}
