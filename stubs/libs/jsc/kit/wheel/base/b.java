/*
 * Stand-in for the jsc wheel library (not served), under the name its callers use: one item of a
 * wheel; a() is its text.
 */
package jsc.kit.wheel.base;

public class b {

    private final String text;

    public b(String text) {
        this.text = text;
    }

    public String a() {
        return text;
    }
}
