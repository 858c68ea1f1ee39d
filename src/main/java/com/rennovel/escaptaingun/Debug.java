package com.rennovel.escaptaingun;

public class Debug {
    /**
     * Dùng để xem debug hay không.
     */
    public static final int DEBUG = 0;
    /**
     * DEBUG currently equals NORMAL, so comparisons against it select normal mode.
     */
    public static final int NORMAL = 0;
    public static final int TEST = 1;
}
