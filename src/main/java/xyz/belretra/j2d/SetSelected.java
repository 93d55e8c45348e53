/*
 * Changes a node's selected flag; ShapeNode also fires property change and repaint.
 */
package xyz.belretra.j2d;

/**
 * Выделение узла
 */
public interface SetSelected {
    void setSelected( boolean selected );
}
