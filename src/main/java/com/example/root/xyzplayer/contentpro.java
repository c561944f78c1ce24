/*
 * Only created by favourite; no member of it is used.
 */
package com.example.root.xyzplayer;

public class contentpro {
}
