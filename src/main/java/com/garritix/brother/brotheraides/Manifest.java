/*
 * Constants for the two custom permission name strings declared under the app's package.
 */
package com.garritix.brother.brotheraides;

public final class Manifest {
  public static final class Permission {
    public static final String C2D_MESSAGE_PERMISSION="com.garritix.brother.brotheraides.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE_PERMISSION="com.garritix.brother.brotheraides.permission.MIPUSH_RECEIVE";
  }
}
