package xyz.belretra.j2d;

import java.awt.geom.Rectangle2D;

/**
 * Границы узла в его собственных координатах
 */
public interface GetBounds {
    /**
     * ShapeNode returns null when it has no shape, so callers must handle null.
     */
    Rectangle2D getBounds();
}
