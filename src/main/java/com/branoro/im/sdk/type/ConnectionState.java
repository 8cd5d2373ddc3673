/*
 * Connection lifecycle states, with a separate state for reconnecting.
 */
package com.branoro.im.sdk.type;

public enum ConnectionState {
	CONNECTED,
	CONNECTING,
	DISCONNECTED,
	RECONNECTING
}
