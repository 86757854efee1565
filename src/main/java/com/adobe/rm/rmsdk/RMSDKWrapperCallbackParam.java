/*
 * Carries one callback value between native code and Java listeners, with a tag telling whether
 * the long, double or object field holds it. The typed constructors set the value and tag
 * together. The no-argument constructor leaves the tag null for native code to fill in via
 * setType.
 */
package com.adobe.rm.rmsdk;

import timber.log.Timber;

public class RMSDKWrapperCallbackParam {
	enum TYPE {
		LONG( 0 ),
		DOUBLE( 1 ),
		STRING( 2 ),
		OBJECT( 3 );

		private int numVal;
		TYPE(int numVal) {
			this.numVal = numVal;
		}
		public final int getNumVal() {
			return this.numVal;
		}
	}

	public long longVal = 0;
	public double doubleVal = 0.0;
	public Object objectVal = null;
	private TYPE mType;

	public TYPE getType(){ return this.mType;};
	public boolean isLong() { return (this.mType == TYPE.LONG); };
	public boolean isDouble() { return (this.mType == TYPE.DOUBLE); };
	public boolean isString() { return (this.mType == TYPE.STRING); };
	public boolean isObject() { return (this.mType == TYPE.OBJECT); };

	public RMSDKWrapperCallbackParam() {
		//Constructor necessary for use from C/C++
	}

	public RMSDKWrapperCallbackParam(long value) {
		longVal = value;
		mType = TYPE.LONG;
	}

	public RMSDKWrapperCallbackParam(double value) {
		doubleVal = value;
		mType = TYPE.DOUBLE;
	}

	public RMSDKWrapperCallbackParam(String value) {
		objectVal = value;
		mType = TYPE.STRING;
	}

	public RMSDKWrapperCallbackParam(Object value) {
		objectVal = value;
		mType = TYPE.OBJECT;
	}

	/**
	 * The ordinal indexes TYPE.values() in declaration order, from LONG at 0 to OBJECT at 3. Any
	 * other value throws ArrayIndexOutOfBoundsException.
	 */
	public void setType(int ordinal){
		mType = TYPE.values()[ordinal];
	}

	public String getStringVal() {
		String str = null;
		try {
			// A non-String objectVal throws ClassCastException here, which is logged and yields
			// null. A null objectVal also gives null.
			str = (String) objectVal;
		}catch (Exception e){
			Timber.d("exception in getStringVal(): %s", e.toString());
		}
		return str;
	}

	/**
	 * Checks objectVal first, then a LONG type or a nonzero longVal, then doubleVal. A LONG holding 0
	 * therefore prints as "0".
	 */
	public String toString() {
		if (objectVal != null)
			return objectVal.toString();
		if (isLong() || longVal != 0)
			return String.format("%d", longVal);
		return String.format("%f", doubleVal);
	}
};
