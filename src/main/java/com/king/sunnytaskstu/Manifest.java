/*
 * Holds the JPUSH_MESSAGE permission name as a compile-time string constant.
 */
package com.king.sunnytaskstu;

public final class Manifest {

    public final static class permission {
        public final static String JPUSH_MESSAGE = "com.king.sunnytaskstu.permission.JPUSH_MESSAGE";
    }

}
