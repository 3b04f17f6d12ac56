package com.pelvania.tv2.util;

/**
 * Only a holder for the nested SMS type.
 */
public class SMSObserver {
	/** A received message, as CallBack hands it on. */
	public static class SMS {
	}
}
