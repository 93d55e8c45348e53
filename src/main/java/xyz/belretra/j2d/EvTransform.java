/*
 * An AffineTransform that reports each change made through its overridden mutators as a
 * TransformedEvent to its 2D listeners. Each mutator wraps the superclass call in change(), which
 * snapshots the old state, runs the call and then fires. The listener methods delegate to the
 * instance's own J2DSenderSupport, so listeners are called synchronously on the thread that made
 * the change.
 */
package xyz.belretra.j2d;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.io.Closeable;
import java.util.Set;

/**
 * Трансформация, сообщающая о своих изменениях (TransformedEvent)
 */
public class EvTransform extends AffineTransform implements J2DSender {
    /**
     * Each instance owns one support object, and all listener work goes through it, including weak
     * links and queued delivery.
     */
    protected final J2DSenderSupport senderSupport = new J2DSenderSupport();

    public EvTransform( AffineTransform at ) {
        super(at);
    }

    /**
     * Выполняет изменение и сообщает о нем слушателям
     * @param change изменение трансформации
     */
    protected void change( Runnable change ) {
        // The copy must be taken before run(). The event pairs this snapshot with the transform
        // itself, not a copy, so a listener that reads the new state also sees any later changes.
        // For translate(5, 0) on the identity, from keeps translation 0 while this holds 5.
        AffineTransform from = new AffineTransform(this);
        // If the change throws, the exception leaves here and no event is fired, but an event is
        // fired even when the call leaves the matrix unchanged.
        change.run();
        fire2DEvent(new TransformedEvent(from, this));
    }

    @Override
    public void translate( double tx, double ty ) {
        change(() -> super.translate(tx, ty));
    }

    @Override
    public void rotate( double theta ) {
        change(() -> super.rotate(theta));
    }

    @Override
    public void scale( double sx, double sy ) {
        change(() -> super.scale(sx, sy));
    }

    @Override
    public void setTransform( AffineTransform at ) {
        change(() -> super.setTransform(at));
    }

    @Override
    public void concatenate( AffineTransform at ) {
        change(() -> super.concatenate(at));
    }

    @Override
    public void preConcatenate( AffineTransform at ) {
        change(() -> super.preConcatenate(at));
    }

    @Override
    public void rotate( double vecx, double vecy ) {
        change(() -> super.rotate(vecx, vecy));
    }

    @Override
    public void quadrantRotate( int numquadrants ) {
        change(() -> super.quadrantRotate(numquadrants));
    }

    @Override
    public void quadrantRotate( int numquadrants, double anchorx, double anchory ) {
        change(() -> super.quadrantRotate(numquadrants, anchorx, anchory));
    }

    @Override
    public void shear( double shx, double shy ) {
        change(() -> super.shear(shx, shy));
    }

    @Override
    public void setToIdentity() {
        change(() -> super.setToIdentity());
    }

    @Override
    public void setToTranslation( double tx, double ty ) {
        change(() -> super.setToTranslation(tx, ty));
    }

    @Override
    public void setToRotation( double theta ) {
        change(() -> super.setToRotation(theta));
    }

    @Override
    public void setToRotation( double theta, double anchorx, double anchory ) {
        change(() -> super.setToRotation(theta, anchorx, anchory));
    }

    @Override
    public void setToRotation( double vecx, double vecy ) {
        change(() -> super.setToRotation(vecx, vecy));
    }

    @Override
    public void setToRotation( double vecx, double vecy, double anchorx, double anchory ) {
        change(() -> super.setToRotation(vecx, vecy, anchorx, anchory));
    }

    @Override
    public void setToQuadrantRotation( int numquadrants ) {
        change(() -> super.setToQuadrantRotation(numquadrants));
    }

    @Override
    public void setToQuadrantRotation( int numquadrants, double anchorx, double anchory ) {
        change(() -> super.setToQuadrantRotation(numquadrants, anchorx, anchory));
    }

    @Override
    public void setToScale( double sx, double sy ) {
        change(() -> super.setToScale(sx, sy));
    }

    @Override
    public void setToShear( double shx, double shy ) {
        change(() -> super.setToShear(shx, shy));
    }

    @Override
    public void setTransform( double m00, double m10, double m01, double m11, double m02, double m12 ) {
        change(() -> super.setTransform(m00, m10, m01, m11, m02, m12));
    }

    @Override
    public void invert() throws NoninvertibleTransformException {
        // createInverse() runs first and throws NoninvertibleTransformException for a singular
        // matrix before anything changes. Its result then goes through the overridden
        // setTransform, so one inversion yields exactly one event.
        setTransform(createInverse());
    }

    @Override
    public boolean has2DListener( J2DListener listener ) {
        return senderSupport.has2DListener(listener);
    }

    @Override
    public Set<J2DListener> get2DListeners() {
        return senderSupport.get2DListeners();
    }

    @Override
    public Closeable add2DListener( J2DListener listener ) {
        return senderSupport.add2DListener(listener);
    }

    @Override
    public Closeable add2DListener( J2DListener listener, boolean weakLink ) {
        return senderSupport.add2DListener(listener, weakLink);
    }

    @Override
    public void remove2DListener( J2DListener listener ) {
        senderSupport.remove2DListener(listener);
    }

    @Override
    public void fire2DEvent( J2DEvent event ) {
        senderSupport.fire2DEvent(event);
    }
}
