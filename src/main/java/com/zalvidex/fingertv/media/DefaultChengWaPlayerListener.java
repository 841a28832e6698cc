/*
 * No-op listener that the video view installs before any other is set.
 */
package com.zalvidex.fingertv.media;

public class DefaultChengWaPlayerListener implements ChengWaPlayerListener {

}
