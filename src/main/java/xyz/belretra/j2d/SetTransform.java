/*
 * Replaces the affine transform held by an implementing node.
 */
package xyz.belretra.j2d;

import java.awt.geom.AffineTransform;

/**
 * Устанавливает трансформацию узла
 */
public interface SetTransform {
    void setTransform( AffineTransform transform );
}
