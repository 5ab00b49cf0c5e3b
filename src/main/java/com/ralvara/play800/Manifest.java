package com.ralvara.play800;

/**
 * 自定义权限
 */
public final class Manifest {
    /**
     * 权限
     */
    public static final class permission {
        /**
         * 自定义广播权限
         */
        public static final String RECEIVE = "com.hjzz41016.play800.permission.xenv.RECEIVE";
    }
}
