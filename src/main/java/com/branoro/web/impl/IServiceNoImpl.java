/*
 * A concrete IServiceNo binder object that adds nothing to IServiceNo.Stub.
 */
package com.branoro.web.impl;

import com.branoro.web.IServiceNo;

public class IServiceNoImpl extends IServiceNo.Stub {
}
