/*
 * Adapts AWT mouse and key events to Reciver callbacks and returns a Closeable that unregisters
 * the adapter. Each public method builds a fresh adapter that overrides one callback and leaves
 * the others as the adapter's no-ops. It then passes that adapter to mouse() or key(), which check
 * the component and do the registering.
 */
package xyz.belretra.gui.swing;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Closeable;

import xyz.belretra.common.Reciver;

/**
 * Подписка на события Swing компонента; закрытие подписки удаляет слушатель
 */
public class SwingListener {
    /**
     * The same adapter is added as both MouseListener and MouseMotionListener, because moved and
     * dragged events arrive only through the motion interface. The Closeable removes both
     * registrations, and closing again does nothing, since AWT ignores a request to remove an
     * absent listener.
     */
    private static Closeable mouse( final Component component, final MouseAdapter listener ){
        if( component==null )throw new IllegalArgumentException("component == null");
        component.addMouseListener(listener);
        component.addMouseMotionListener(listener);
        return () -> {
            component.removeMouseListener(listener);
            component.removeMouseMotionListener(listener);
        };
    }

    private static Closeable key( final Component component, final KeyAdapter listener ){
        if( component==null )throw new IllegalArgumentException("component == null");
        component.addKeyListener(listener);
        // Key events reach the adapter only while the component has keyboard focus, as AWT
        // delivers them.
        return () -> component.removeKeyListener(listener);
    }

    /**
     * A null component fails with IllegalArgumentException before anything is registered, and the
     * receiver runs on the thread AWT dispatches events on.
     */
    public static Closeable onMouseClicked( Component component, final Reciver<MouseEvent> reciver ){
        return mouse(component, new MouseAdapter() {
            @Override public void mouseClicked( MouseEvent e ) { reciver.recive(e); }
        });
    }

    public static Closeable onMousePressed( Component component, final Reciver<MouseEvent> reciver ){
        return mouse(component, new MouseAdapter() {
            @Override public void mousePressed( MouseEvent e ) { reciver.recive(e); }
        });
    }

    public static Closeable onMouseReleased( Component component, final Reciver<MouseEvent> reciver ){
        return mouse(component, new MouseAdapter() {
            @Override public void mouseReleased( MouseEvent e ) { reciver.recive(e); }
        });
    }

    public static Closeable onMouseMoved( Component component, final Reciver<MouseEvent> reciver ){
        return mouse(component, new MouseAdapter() {
            @Override public void mouseMoved( MouseEvent e ) { reciver.recive(e); }
        });
    }

    public static Closeable onMouseDragged( Component component, final Reciver<MouseEvent> reciver ){
        return mouse(component, new MouseAdapter() {
            @Override public void mouseDragged( MouseEvent e ) { reciver.recive(e); }
        });
    }

    public static Closeable onKeyPressed( Component component, final Reciver<KeyEvent> reciver ){
        return key(component, new KeyAdapter() {
            @Override public void keyPressed( KeyEvent e ) { reciver.recive(e); }
        });
    }

    public static Closeable onKeyReleased( Component component, final Reciver<KeyEvent> reciver ){
        return key(component, new KeyAdapter() {
            @Override public void keyReleased( KeyEvent e ) { reciver.recive(e); }
        });
    }
}
