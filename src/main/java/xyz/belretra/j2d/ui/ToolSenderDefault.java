/*
 * Keeps a listener registry for each ToolSender instance outside the instance itself. Every
 * default method looks up the ListenersHelper stored for this object in the shared map from
 * ToolSenderDefaultImpl, and that map is also the single lock. Methods that add listeners, queue
 * events or fire events create and store the helper on first use. The query and remove methods
 * leave the map untouched when nothing is registered. Because the key is the sender object, all
 * delivery and queueing for one sender goes through one helper, and every sender contends for the
 * same lock.
 */
package xyz.belretra.j2d.ui;

import java.io.Closeable;
import java.util.LinkedHashSet;
import java.util.Queue;
import java.util.Set;

import xyz.belretra.common.ListenersHelper;

/**
 * Реализация ToolSender через {@link xyz.belretra.common.ListenersHelper}
 */
public interface ToolSenderDefault extends ToolSender {
    /**
     * Проверяет наличие указанного слушателя
     * @param listener Слушатель
     * @return true - слушатель установлен
     */
    default boolean hasToolListener(ToolListener listener){
        // Locking the shared map rather than this keeps the lookup-then-create sequence in the
        // other methods atomic, so two threads cannot store two different helpers for the same
        // sender.
        synchronized (ToolSenderDefaultImpl.getToolListenersMap()){
            ListenersHelper<ToolListener, ToolEvent> lh =
                ToolSenderDefaultImpl.getToolListenersMap().get(this);
            // A sender that never had a helper created reports false instead of creating one.
            return lh!=null ? lh.hasListener(listener) : false;
        }
    }

    /**
     * Возвращает список слушателей
     * @return список слушателей
     */
    default Set<ToolListener> getToolListeners(){
        synchronized (ToolSenderDefaultImpl.getToolListenersMap()){
            ListenersHelper<ToolListener, ToolEvent> lh =
                ToolSenderDefaultImpl.getToolListenersMap().get(this);
            // With no helper, a fresh empty set is returned, and adding to it registers nothing.
            return lh!=null ? lh.getListeners() : new LinkedHashSet<>();
        }
    }

    /**
     * Добавляет слушатель
     *
     * @param listener слушатель
     * @return подписка на события (для отписки)
     */
    default Closeable addToolListener(ToolListener listener){
        synchronized (ToolSenderDefaultImpl.getToolListenersMap()){
            ListenersHelper<ToolListener, ToolEvent> lh =
                ToolSenderDefaultImpl.getToolListenersMap().get(this);

            // The helper is created lazily, and its dispatch lambda calls toolEvent on each
            // listener, skipping null ones and always returning null.
            if( lh==null ){
                lh = new ListenersHelper<>( (ls,ev)->{ if( ls!=null )ls.toolEvent(ev); return null; });
                ToolSenderDefaultImpl.getToolListenersMap().put(this, lh);
            }

            return lh.addListener(listener);
        }
    }

    /**
     * Добавляет слушатель
     *
     * @param listener слушатель
     * @param weakLink Использовать слабую ссылку
     * @return подписка на события (для отписки)
     */
    default Closeable addToolListener(ToolListener listener, boolean weakLink){
        synchronized (ToolSenderDefaultImpl.getToolListenersMap()){
            ListenersHelper<ToolListener, ToolEvent> lh =
                ToolSenderDefaultImpl.getToolListenersMap().get(this);

            if( lh==null ){
                lh = new ListenersHelper<>( (ls,ev)->{ if( ls!=null )ls.toolEvent(ev); return null; });
                ToolSenderDefaultImpl.getToolListenersMap().put(this, lh);
            }

            // The weakLink flag is passed unchanged to the helper, which decides how the listener
            // is referenced.
            return lh.addListener(listener, weakLink);
        }
    }

    /**
     * Удаляет слушатель
     *
     * @param listener слушатель
     */
    default void removeToolListener(ToolListener listener){
        synchronized (ToolSenderDefaultImpl.getToolListenersMap()){
            ListenersHelper<ToolListener, ToolEvent> lh =
                ToolSenderDefaultImpl.getToolListenersMap().get(this);
            // With no helper there is nothing to remove, so no empty helper is stored.
            if( lh==null )return;
            lh.removeListener(listener);
        }
    }

    /**
     * Удаляет все слушатели
     */
    default void removeAllToolListeners(){
        synchronized (ToolSenderDefaultImpl.getToolListenersMap()){
            ListenersHelper<ToolListener, ToolEvent> lh =
                ToolSenderDefaultImpl.getToolListenersMap().get(this);
            if( lh==null )return;
            lh.removeAllListeners();
        }
    }

    /**
     * Уведомляет о событии
     *
     * @param event событие
     */
    default void fireToolEvent(ToolEvent event){
        synchronized (ToolSenderDefaultImpl.getToolListenersMap()){
            ListenersHelper<ToolListener, ToolEvent> lh =
                ToolSenderDefaultImpl.getToolListenersMap().get(this);

            // Firing on a sender with no listeners still creates and stores a helper, so the map
            // gains an entry on the first event.
            if( lh==null ){
                lh = new ListenersHelper<>( (ls,ev)->{ if( ls!=null )ls.toolEvent(ev); return null; });
                ToolSenderDefaultImpl.getToolListenersMap().put(this, lh);
            }

            // Listeners run while the shared map lock is held, so a listener that blocks delays
            // registry operations on every sender.
            lh.fireEvent(event);
        }
    }

    /**
     * Доступ к очереди событий
     *
     * @return очередь событий
     */
    default Queue<ToolEvent> getToolEventQueue(){
        synchronized (ToolSenderDefaultImpl.getToolListenersMap()){
            ListenersHelper<ToolListener, ToolEvent> lh =
                ToolSenderDefaultImpl.getToolListenersMap().get(this);

            if( lh==null ){
                lh = new ListenersHelper<>( (ls,ev)->{ if( ls!=null )ls.toolEvent(ev); return null; });
                ToolSenderDefaultImpl.getToolListenersMap().put(this, lh);
            }

            // The queue is obtained under the lock but used by the caller after the lock is
            // released.
            return lh.getEventQueue();
        }
    }

    /**
     * Добавляет событие в очередь
     *
     * @param ev1 Новое событие
     */
    default void addToolEvent(ToolEvent ev1){
        synchronized (ToolSenderDefaultImpl.getToolListenersMap()){
            ListenersHelper<ToolListener, ToolEvent> lh =
                ToolSenderDefaultImpl.getToolListenersMap().get(this);

            if( lh==null ){
                lh = new ListenersHelper<>( (ls,ev)->{ if( ls!=null )ls.toolEvent(ev); return null; });
                ToolSenderDefaultImpl.getToolListenersMap().put(this, lh);
            }

            lh.addEvent(ev1);
        }
    }

    /**
     * Уведомление об всех событиях из очереди
     */
    default void fireToolEvents(){
        synchronized (ToolSenderDefaultImpl.getToolListenersMap()) {
            ListenersHelper<ToolListener, ToolEvent> lh =
                ToolSenderDefaultImpl.getToolListenersMap().get(this);

            if (lh == null) {
                lh = new ListenersHelper<>((ls, ev) -> {
                    if (ls != null) ls.toolEvent(ev);
                    return null;
                });
                ToolSenderDefaultImpl.getToolListenersMap().put(this, lh);
            }

            // Lazy creation works the same way as in fireToolEvent, and the helper decides how the
            // queued events are delivered.
            lh.fireEvents();
        }
    }
}
