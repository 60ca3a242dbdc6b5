/*
 * Offers one shared object that callers can synchronize on.
 */
package com.samsung.NetPrinting.Model;

public class CupsLock {
	public static final Object cupslock = new Object();
}
