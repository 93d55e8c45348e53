package xyz.belretra.j2d;

import java.awt.geom.AffineTransform;
import java.io.Closeable;
import java.util.Set;

/**
 * Трансформация, сообщающая о своих изменениях (TransformedEvent)
 */
public class EvTransform extends AffineTransform implements J2DSender {
    protected final J2DSenderSupport senderSupport = new J2DSenderSupport();

    public EvTransform( AffineTransform at ) {
        super(at);
    }

    protected void fireTransformed( AffineTransform from ) {
        fire2DEvent(new TransformedEvent(from, this));
    }

    @Override
    public void translate( double tx, double ty ) {
        AffineTransform from = new AffineTransform(this);
        super.translate(tx, ty);
        fireTransformed(from);
    }

    @Override
    public void rotate( double theta ) {
        AffineTransform from = new AffineTransform(this);
        super.rotate(theta);
        fireTransformed(from);
    }

    @Override
    public void scale( double sx, double sy ) {
        AffineTransform from = new AffineTransform(this);
        super.scale(sx, sy);
        fireTransformed(from);
    }

    @Override
    public void setTransform( AffineTransform at ) {
        AffineTransform from = new AffineTransform(this);
        super.setTransform(at);
        fireTransformed(from);
    }

    @Override
    public void concatenate( AffineTransform at ) {
        AffineTransform from = new AffineTransform(this);
        super.concatenate(at);
        fireTransformed(from);
    }

    @Override
    public void preConcatenate( AffineTransform at ) {
        AffineTransform from = new AffineTransform(this);
        super.preConcatenate(at);
        fireTransformed(from);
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
