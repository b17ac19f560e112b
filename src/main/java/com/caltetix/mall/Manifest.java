/*
 * Holds the permission name string used for push messages.
 */
package com.caltetix.mall;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.caltetix.mall.permission.JPUSH_MESSAGE";
    }
}
