package xyz.belretra.common;

/**
 * Получатель значений
 * @param <T> тип значения
 */
public interface Reciver<T> {
    /**
     * SwingListener calls this on the AWT event dispatch thread.
     */
    void recive( T value );
}
