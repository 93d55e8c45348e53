package xyz.belretra.j2d;

import java.awt.Graphics2D;

/**
 * Узел рисует себя
 */
public interface Renderable {
    /**
     * Implementations here draw on a copy from gs.create() and dispose it, so gs settings stay
     * unchanged.
     */
    void render( Graphics2D gs );
}
