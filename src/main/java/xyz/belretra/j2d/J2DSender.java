package xyz.belretra.j2d;

import java.io.Closeable;
import java.util.Set;

/**
 * Источник 2D событий
 */
public interface J2DSender {
    boolean has2DListener( J2DListener listener );

    Set<J2DListener> get2DListeners();

    /**
     * Добавление слушателя
     * @param listener слушатель
     * @return подписка (для отписки)
     */
    Closeable add2DListener( J2DListener listener );

    /**
     * Добавление слушателя
     * @param listener слушатель
     * @param weakLink держать слушатель по слабой ссылке
     * @return подписка (для отписки)
     */
    Closeable add2DListener( J2DListener listener, boolean weakLink );

    void remove2DListener( J2DListener listener );

    /**
     * In J2DSenderSupport, delivered synchronously to each live listener in the order they were
     * added.
     */
    void fire2DEvent( J2DEvent event );
}
