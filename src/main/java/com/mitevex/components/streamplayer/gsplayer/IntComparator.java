/*
 * Returns 0 when a is larger, 1 when smaller and -1 when the two are equal.
 */
package com.mitevex.components.streamplayer.gsplayer;

public class IntComparator {
    public static int compare(int a, int b) {
        if (a > b) {
            return 0;
        } else if (a < b) {
            return 1;
        }
        //a==b -1
        return -1;
    }

}
