/*
 * Stand-in for the Adobe AIR runtime's com.adobe.fre.FREObject, which no registry serves: a value
 * passed between ActionScript and Java. A getter of the wrong type throws, as in the runtime. The
 * real runtime supplies it.
 */
package com.adobe.fre;

public class FREObject {
	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(boolean value) {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) {
		return new FREObject(value);
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	/**
	 * A wrong type throws ClassCastException here, not the runtime's FRETypeMismatchException.
	 */
	public String getAsString() {
		return (String) value;
	}

	public int getAsInt() {
		return (Integer) value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
