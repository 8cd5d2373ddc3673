/*
 * Integer constants for AID kinds: 0 none, 1 group, 2 SN.
 */
package com.branoro.im.sdk.type;

public class AidType {
	public final static int TYPE_NONE = 0;
	public final static int TYPE_GROUP = 1;
	public final static int TYPE_SN = 2;
}
