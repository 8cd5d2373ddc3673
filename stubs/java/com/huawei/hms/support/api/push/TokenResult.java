/* Stand-in for Huawei Mobile Services push: the answer to a push token request. */
package com.huawei.hms.support.api.push;

public class TokenResult {
}
