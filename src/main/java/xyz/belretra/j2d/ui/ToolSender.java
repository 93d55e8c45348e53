package xyz.belretra.j2d.ui;

import java.io.Closeable;
import java.util.Queue;
import java.util.Set;

/**
 * Описыват интерфейс загрузчика/постановщика событий ToolEvent.
 */
public interface ToolSender {
    /**
     * A subscription ends either through removeToolListener or by closing the Closeable returned
     * from addToolListener.
     */
    public boolean hasToolListener( ToolListener l );

    public Set<ToolListener> getToolListeners();

    /**
     * Добавление слушателя
     * @param l слушатель
     * @return подписку
     */
    public Closeable addToolListener( ToolListener l );

    /**
     * Добавление слушателя
     * @param l слушатель
     * @param weakLink Использовать слабую ссылку
     * @return подписку
     */
    public Closeable addToolListener( ToolListener l, boolean weakLink );

    /**
     * Удаление ранее добавленного слушателя
     * @param l слушатель
     */
    public void removeToolListener( ToolListener l );

    /**
     * Удаляет всех слушателей
     */
    public void removeAllToolListeners();

    /**
     * Постановка в очередь события и последующая его рассылка
     * @param ev событие
     */
    public void fireToolEvent( ToolEvent ev );

    /**
     * Возвращает очередь событий
     * @return очередь событий
     */
    public Queue<ToolEvent> getToolEventQueue();
    /**
     * Takes the same event type as fireToolEvent; fireToolEvents is the documented way to send
     * what the queue holds.
     */
    public void addToolEvent( ToolEvent ev );

    /**
     * Рассылка событий в очереди
     */
    public void fireToolEvents();
}
