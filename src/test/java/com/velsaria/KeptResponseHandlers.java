package com.velsaria;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * android-async-http 1.4.4 hands its answers to the main looper through a handler that holds the
 * response handler weakly. A test runs the main looper only while it waits, so a garbage
 * collection in between can drop an answer that has come. Each response handler made during a
 * test is kept here until the next test starts.
 */
@Implements(value = AsyncHttpResponseHandler.class, isInAndroidSdk = false)
public class KeptResponseHandlers {

	static final Set<Object> KEPT = ConcurrentHashMap.newKeySet();

	@RealObject
	private AsyncHttpResponseHandler real;

	@Implementation
	protected void __constructor__() {
		KEPT.add(real);
		Shadow.invokeConstructor(AsyncHttpResponseHandler.class, real);
	}
}
