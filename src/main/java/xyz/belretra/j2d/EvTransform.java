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

    /**
     * Выполняет изменение и сообщает о нем слушателям
     * @param change изменение трансформации
     */
    protected void change( Runnable change ) {
        AffineTransform from = new AffineTransform(this);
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
