/*
 * Reads the affine transform held by an implementing node.
 */
package xyz.belretra.j2d;

import java.awt.geom.AffineTransform;

/**
 * Возвращает трансформацию узла
 */
public interface GetTransform {
    AffineTransform getTransform();
}
