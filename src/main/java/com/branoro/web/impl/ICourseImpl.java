/*
 * A concrete ICourse binder object that adds nothing to ICourse.Stub.
 */
package com.branoro.web.impl;

import com.branoro.web.ICourse;

public class ICourseImpl extends ICourse.Stub {
}
