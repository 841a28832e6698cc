/*
 * Empty marker interface used as the video view's player listener type.
 */
package com.zalvidex.fingertv.media;

public interface ChengWaPlayerListener {

}
