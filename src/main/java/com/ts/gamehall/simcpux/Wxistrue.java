/*
 * Holds process-wide mutable flags, each true at start, and a share type that starts at 1.
 */
package com.ts.gamehall.simcpux;

public class Wxistrue {
	public static boolean islogin=true;
	public static int sharetype=1;
	
	public static boolean isshare=true;
	public static boolean isphotoshare=true;
}
