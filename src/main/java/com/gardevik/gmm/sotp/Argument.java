/*
 * Key, numeric data type and text value of one request argument.
 */
package com.gardevik.gmm.sotp;

public class Argument {
	private String Key;
	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public int getDataType() {
		return DataType;
	}

	public void setDataType(int dataType) {
		DataType = dataType;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	private int DataType;
	private String Value;

	/**
	 * The Integer data type is unboxed into the int field, so passing a null type throws.
	 */
	public Argument(String AKey, Integer ADataType, String AValue){
		Key = AKey;
		DataType = ADataType;
		Value = AValue;
	}
}
