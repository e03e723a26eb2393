/*
 * Pairs a check of whether a position may be deleted with the delete notification itself.
 */
package com.zalrino.sunnytask.myview;

public interface OnDeleteListioner{
    boolean isCandelete(int position);

    void onDelete(int index);
}
