/*
 * Fixed, fully saturated, full-brightness colors built from a hue in degrees; hue() divides by
 * 360, so 120 becomes 1/3, which HSB maps to pure green.
 */
package xyz.belretra.gui.swing.color;

import java.awt.Color;

/**
 * Насыщенные яркие цвета по тону (в градусах)
 */
public class Colors {
    public static final Color HUE_0 = hue(0);
    public static final Color HUE_030 = hue(30);
    public static final Color HUE_060 = hue(60);
    public static final Color HUE_090 = hue(90);
    public static final Color HUE_120 = hue(120);
    public static final Color HUE_180 = hue(180);
    public static final Color HUE_210 = hue(210);
    public static final Color HUE_240 = hue(240);

    private static Color hue( int degrees ){
        return Color.getHSBColor(degrees / 360f, 1f, 1f);
    }
}
