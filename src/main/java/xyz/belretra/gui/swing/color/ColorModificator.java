package xyz.belretra.gui.swing.color;

import java.awt.Color;

/**
 * Изменение цвета в модели HSB: заменяется только то, что задано
 */
public class ColorModificator {
    protected Float hue;
    protected Float bright;

    /**
     * Задает тон
     * @param degrees тон в градусах
     * @return this
     */
    public ColorModificator hue( double degrees ){
        // Scaled to Color's 0..1 hue, so 90 gives 0.25. HSBtoRGB uses only the fraction, so 450
        // acts as 90.
        this.hue = (float) (degrees / 360.0);
        return this;
    }

    /**
     * Задает яркость
     * @param bright яркость 0..1
     * @return this
     */
    public ColorModificator bright( double bright ){
        this.bright = (float) bright;
        return this;
    }

    /**
     * Применяет изменения к цвету; насыщенность, прозрачность и не заданное сохраняются
     * @param color исходный цвет
     * @return измененный цвет
     */
    public Color apply( Color color ){
        if( color==null )throw new IllegalArgumentException("color == null");
        // Gray input has saturation 0, so setting a new hue leaves it gray.
        float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        if( hue!=null )hsb[0] = hue;
        if( bright!=null )hsb[2] = bright;
        // HSBtoRGB sets alpha to 0xFF. Masking drops it so the source alpha can be put back.
        int rgb = Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]) & 0xFFFFFF;
        return new Color((color.getAlpha() << 24) | rgb, true);
    }
}
