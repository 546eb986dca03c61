/*
 * An IOException that carries only a detail message, so handlers for IOException also catch it.
 */
package com.velsaria.http;

import java.io.IOException;

public class Base64DataException extends IOException {

	public Base64DataException(String detailMessage) 
	{
		super(detailMessage);
	}
	
}
