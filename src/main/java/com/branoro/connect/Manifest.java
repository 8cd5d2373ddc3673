/*
 * Collects custom permission names as string constants, so code can refer to them without
 * repeating the literals.
 */
package com.branoro.connect;

public final class Manifest {
  /**
   * Each value is matched as an exact string, so editing one changes which permission it names.
   */
  public static final class permission {
    public static final String MESSAGE = "com.drarezo.cndrealty.permission.MESSAGE";

    public static final String READ_MESSAGES = "com.drarezo.cndrealty.permission.READ_MESSAGES";

    public static final String DELETE_MESSAGES = "com.drarezo.cndrealty.permission.DELETE_MESSAGES";

    public static final String REMOTE_CONTROL = "com.drarezo.cndrealty.permission.REMOTE_CONTROL";

    public static final String MIPUSH_RECEIVE = "com.drarezo.cndrealty.permission.MIPUSH_RECEIVE";

    public static final String READ_ATTACHMENT = "com.drarezo.cndrealty.permission.READ_ATTACHMENT";
  }
}
