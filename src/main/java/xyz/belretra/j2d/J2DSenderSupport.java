/*
 * Implements J2DSender by forwarding every method to one ListenersHelper of 2D listeners and
 * events, which owners such as EvTransform delegate to.
 */
package xyz.belretra.j2d;

import java.io.Closeable;
import java.util.Set;

import xyz.belretra.common.ListenersHelper;

/**
 * Реализация J2DSender через {@link xyz.belretra.common.ListenersHelper}
 */
public class J2DSenderSupport implements J2DSender {
    /**
     * The sender hands one event to one listener, and the null return only satisfies BiFunction.
     */
    protected final ListenersHelper<J2DListener, J2DEvent> listeners =
        new ListenersHelper<>( (ls, ev) -> { ls.j2dEvent(ev); return null; });

    @Override
    public boolean has2DListener( J2DListener listener ) {
        return listeners.hasListener(listener);
    }

    @Override
    public Set<J2DListener> get2DListeners() {
        return listeners.getListeners();
    }

    @Override
    public Closeable add2DListener( J2DListener listener ) {
        return listeners.addListener(listener);
    }

    @Override
    public Closeable add2DListener( J2DListener listener, boolean weakLink ) {
        return listeners.addListener(listener, weakLink);
    }

    @Override
    public void remove2DListener( J2DListener listener ) {
        listeners.removeListener(listener);
    }

    @Override
    public void fire2DEvent( J2DEvent event ) {
        // Queues the event and drains the whole queue at once, so each queued event reaches every
        // live listener in the order they were added, on the calling thread.
        listeners.fireEvent(event);
    }
}
