// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served by any registry.
package com.lidroid.xutils.exception;

/**
 * Failure of a DbUtils call (SQL error or a bean that cannot be mapped).
 */
public class DbException extends Exception {
    /**
     * Only the cause constructor exists here, where the DbException in xUtils also has
     * constructors that take a message.
     */
    public DbException(Throwable cause) {
        super(cause);
    }
}
