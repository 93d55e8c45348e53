/*
 * A draggable marker for one point of a shape. It places a red circle at the point's position
 * after a given transform. Whenever its own transform changes, it maps the new translation back
 * through the inverse of that transform and writes the result into the caller's Point2D. Each
 * transform set on it is wrapped in an EvTransform whose change events are re-fired as
 * ControlPointTransformed. A CloseableSet keeps those subscriptions so that setting a new
 * transform drops the old ones.
 */
package xyz.belretra.j2d;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.logging.Level;
import java.util.logging.Logger;

import xyz.belretra.common.CloseableSet;
import xyz.belretra.common.Reciver;

/**
 * Управляющая точка
 */
public class ControlPoint extends ShapeNode {
    public ControlPoint(final Point2D localPoint,AffineTransform toLocal){
        super();
        if (localPoint==null)throw new IllegalArgumentException("localPoint == null");
        if (toLocal==null)throw new IllegalArgumentException("toLocal == null");

        buildShape();

        // toLocal is cloned, so later changes to the caller's object do not move the mapping that
        // the listener below relies on.
        final AffineTransform toGlobal = (AffineTransform)toLocal.clone();
        Point2D ptGlobal = toGlobal.transform(localPoint, null);

        // The node's own transform holds only a translation to the mapped point, so the circle,
        // drawn centred on the origin, appears there.
        final AffineTransform at = new AffineTransform();
        at.translate(ptGlobal.getX(), ptGlobal.getY());

        final EvTransform et = new EvTransform(at);
        setTransform(et);

        etListeners.add(
            et.add2DListener(new TransformedEvent.Adapter() {
                @Override
                protected void transformed(AffineTransform from, AffineTransform to) {
                    fireTransformed(from, to);
                }
            })
        );

        TransformedEvent.onTransformed(this, new Reciver<TransformedEvent>() {
            @Override
            public void recive( TransformedEvent te ) {
                // Only the translation part of the new transform is read. Example: with toLocal a
                // translation by (100,50) and the marker moved to (130,60), the inverse gives
                // (30,10), which is written into localPoint in place.
                double xCur = te.getTo().getTranslateX();
                double yCur = te.getTo().getTranslateY();

                try {
                    AffineTransform at = toGlobal.createInverse();
                    
                    Point2D pFrom = new Point2D.Double(xCur, yCur);
                    Point2D pTo = at.transform(pFrom, null);
                    localPoint.setLocation(pTo);
                } catch (NoninvertibleTransformException ex) {
                    // On failure the error is logged and localPoint keeps its previous value.
                    Logger.getLogger(ControlPoint.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    protected void buildShape(){
        // A circle 20 units across, centred on the origin, with bounds from (-10,-10) to (10,10).
        double size = 20;
        double r = size / 2;
        Ellipse2D.Double circle = new Ellipse2D.Double(-r, -r, r * 2, r * 2);
        
        setShape(circle);
        setFill(Color.red);
        setOutline(Color.black);
    }
    
    private final CloseableSet etListeners = new CloseableSet();
    
    @Override
    public void setTransform( AffineTransform transform ) {
        // Subscriptions on the previously installed transform are closed first, so that old object
        // no longer fires events for this node.
        etListeners.closeAll();
        AffineTransform oldAt = super.getTransform();
        // The old value is cloned so the event's from side keeps the values it had before the
        // change.
        if( oldAt!=null ) oldAt = (AffineTransform) oldAt.clone();
        
        AffineTransform curAt = transform;
        if( transform!=null ){
            final EvTransform et = new EvTransform(transform);

            etListeners.add(
                et.add2DListener(new TransformedEvent.Adapter() {
                    @Override
                    protected void transformed(AffineTransform from, AffineTransform to) {
                        fireTransformed(from, to);
                    }
                })
            );
            
            // The node stores the wrapping EvTransform, not the passed object; a null transform is
            // stored as is, with no subscription.
            curAt = et;
        }
        
        super.setTransform(curAt);
        // Fired in addition to the property change raised inside super.setTransform.
        fireTransformed(oldAt, curAt);
    }

    @Override
    protected void fireTransformed(AffineTransform fromAt, AffineTransform toAt) {
        fire2DEvent(new ControlPointTransformed(this, fromAt, toAt));
    }
}
