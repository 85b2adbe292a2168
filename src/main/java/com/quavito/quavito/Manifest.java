/*
 * Exposes one custom permission name as a string constant, JPUSH_MESSAGE.
 */
package com.quavito.quavito;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.quavito.quavito.permission.JPUSH_MESSAGE";
  }
}
