// Stand-in for the TextDrawable library's colour picker, which no package registry serves: a key always gets the same palette colour.
package com.amulyakhare.textdrawable.util;

public final class ColorGenerator {
    public static final ColorGenerator MATERIAL = new ColorGenerator(0xffc62828, 0xffad1457, 0xff6a1b9a, 0xff283593,
            0xff00838f, 0xff2e7d32, 0xffef6c00, 0xff4e342e);

    private final int[] colors;

    private ColorGenerator(int... colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        return colors[(key.hashCode() % colors.length + colors.length) % colors.length];
    }
}
