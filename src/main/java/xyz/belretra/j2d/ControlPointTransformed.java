/*
 * A TransformedEvent that also carries the ControlPoint whose transform changed, as built by
 * ControlPoint.fireTransformed.
 */
package xyz.belretra.j2d;

import java.awt.geom.AffineTransform;

public class ControlPointTransformed extends TransformedEvent {
    protected ControlPoint controlPoint;

    public ControlPointTransformed(ControlPoint cp, AffineTransform from,AffineTransform to) {
        super(from, to);
        controlPoint = cp;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }
}
