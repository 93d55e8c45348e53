/*
 * Event that carries a transform's value before and after a change. Listeners can receive only
 * this event type in two ways: subclass Adapter and implement transformed, or pass a Reciver to
 * onTransformed, which wraps it in a listener that filters by type.
 */
package xyz.belretra.j2d;

import java.awt.geom.AffineTransform;
import java.io.Closeable;

import xyz.belretra.common.Reciver;

/**
 * Изменение трансформации
 */
public class TransformedEvent extends J2DEvent {
    protected final AffineTransform from;
    protected final AffineTransform to;

    public TransformedEvent( AffineTransform from, AffineTransform to ) {
        this.from = from;
        this.to = to;
    }

    public AffineTransform getFrom() {
        return from;
    }

    public AffineTransform getTo() {
        return to;
    }

    /**
     * Слушатель, получающий только TransformedEvent
     */
    public static abstract class Adapter implements J2DListener {
        @Override
        public void j2dEvent( J2DEvent event ) {
            // Events of any other J2DEvent type are dropped without a call, so one listener can
            // sit on a source that fires many kinds of events.
            if( event instanceof TransformedEvent ){
                TransformedEvent te = (TransformedEvent) event;
                transformed(te.getFrom(), te.getTo());
            }
        }

        protected abstract void transformed( AffineTransform from, AffineTransform to );
    }

    /**
     * Подписка на TransformedEvent источника
     * @param sender источник
     * @param reciver получатель
     * @return подписка
     */
    public static Closeable onTransformed( J2DSender sender, final Reciver<TransformedEvent> reciver ) {
        // Both arguments are checked here, so a null fails at subscription time instead of inside
        // the lambda when the first event arrives.
        if( sender==null )throw new IllegalArgumentException("sender == null");
        if( reciver==null )throw new IllegalArgumentException("reciver == null");
        // The Closeable that add2DListener returns is handed back as is.
        return sender.add2DListener( event -> {
            if( event instanceof TransformedEvent )reciver.recive((TransformedEvent) event);
        });
    }
}
