/*
 * Builds a request descriptor from a server and a command type as a JSON fragment and can
 * Base64-encode it. For example, "S" and "T" give "descriptor":{"Server":"S", "CommandType":"T"}.
 * getDescriptor returns the encoded form.
 */
package com.gardevik.gmm.service;

import android.util.Base64;

public class Descriptor
{
	private String Server = "AppServer";

	private String CommandType;

	public static String getDescriptor(String AServer, String ACommandType)
	{
		return getBase64Descriptor(AServer, ACommandType);
	}

	public static String getDescriptorJSON(String AServer, String ACommandType)
	{
		Descriptor descriptor = new Descriptor(AServer, ACommandType);
		return "\"descriptor\":{\"Server\":\"" + descriptor.Server + "\", \"CommandType\":\"" + descriptor.CommandType
				+ "\"}";
	}

	public static String getBase64Descriptor(String AServer, String ACommandType)
	{
		String s = getDescriptorJSON(AServer, ACommandType);
		// Base64.DEFAULT wraps longer output into lines and ends it with a newline; getBytes uses
		// the platform charset.
		return Base64.encodeToString(s.trim().getBytes(), Base64.DEFAULT);
	}

	public Descriptor(String AServer, String ACommandType)
	{
		Server = AServer;
		CommandType = ACommandType;
	}
}
