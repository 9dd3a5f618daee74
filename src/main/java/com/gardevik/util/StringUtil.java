package com.gardevik.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.gardevik.gmm.sotp.UpdateFileRequest;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

	/**
	 * Field-based, so private fields without getters (the requests' Arguments) are written, each
	 * under its own Java name.
	 */
	private static final SerializeConfig FIELD_BASED = new SerializeConfig(true);

	public static boolean isEmpty(String s) {
		return Utils.isEmpty(s);
	}

	/**
	 * A form value of the server protocol: Base64 of the object's JSON.
	 */
	public static String buildParameter(Object obj) {
		return Base64(JSON.toJSONString(obj, FIELD_BASED));
	}

	public static String buildFileParameter(UpdateFileRequest request) {
		return buildParameter(request);
	}

	/** Base64 of the UTF-8 bytes of the text. */
	public static String Base64(String s) {
		try {
			return android.util.Base64.encodeToString(s.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A number written with the given count of decimals; empty or non-numeric text is returned
	 * as it is.
	 */
	public static String DataToString(String value, int scale) {
		if (isEmpty(value)) {
			return value;
		}
		try {
			return new BigDecimal(value.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return value;
		}
	}
}
