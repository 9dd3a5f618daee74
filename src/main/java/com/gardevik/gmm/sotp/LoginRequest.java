/*
 * Login request holding account and password plus a device address, computer name and default
 * arguments that the constructor fills in.
 */
package com.gardevik.gmm.sotp;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

public class LoginRequest extends ServerRequest {
	private String Password; 
	private String UserAccount; 
	private String IPAddr; 
	private String ComputerName; 
	private List<Argument> Arguments; 

	/**
	 * These values are captured once here, so a later change of network address is not reflected
	 * in this object.
	 */
	public LoginRequest (){
		IPAddr = this.getIPAddr();
		ComputerName = this.getComputerName();
		Arguments = this.getArguments();
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getUserAccount() {
		return UserAccount;
	}

	public void setUserAccount(String userAccount) {
		UserAccount = userAccount;
	}

	/**
	 * Builds a new list on each call: ClientType with type 2 and value "2", then ForceRelogin with
	 * type 3 and value "True".
	 */
	public List<Argument> getArguments() {
		Argument argument1 = new Argument("ClientType",2,"2");
		Argument argument2 = new Argument("ForceRelogin",3,"True");
		List<Argument> arguments = new LinkedList<Argument>();
		arguments.add(argument1);
		arguments.add(argument2);
		return arguments;

	}

	public String getIPAddr() {
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
					// The first match wins, so with several interfaces the result depends on
					// enumeration order.
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		// Reached when no interface has a non-loopback address or when listing them throws.
		return "Mobile";
	}

	public String getComputerName() {
		return "Mobile";
	}


}
