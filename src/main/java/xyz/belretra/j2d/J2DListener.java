package xyz.belretra.j2d;

/**
 * Слушатель 2D событий
 */
public interface J2DListener {
    /**
     * Called on the firing thread, outside the sender's lock.
     */
    void j2dEvent( J2DEvent event );
}
