/*
 * Only named as the element type of equalizer's unused lists.
 */
package com.example.root.xyzplayer;

public class storeequalizer {
}
