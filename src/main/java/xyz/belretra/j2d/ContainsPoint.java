package xyz.belretra.j2d;

import java.awt.geom.Point2D;

/**
 * Точка находится в фигуре
 */
public interface ContainsPoint {
    /**
     * True when the point lies inside this figure.
     */
    boolean contains( Point2D point );
}
