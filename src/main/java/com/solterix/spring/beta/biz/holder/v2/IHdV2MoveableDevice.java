/*
 * Contract for holders that report the window y position of their device screen image.
 */
package com.solterix.spring.beta.biz.holder.v2;

public interface IHdV2MoveableDevice {

    public int getTopOffsetScreenImage();
}
