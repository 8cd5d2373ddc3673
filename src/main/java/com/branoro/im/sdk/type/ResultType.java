/*
 * Two-valued outcome of an operation: success or failure.
 */
package com.branoro.im.sdk.type;

public enum ResultType {
	SUCCESS,
	FAIL
}
