package xyz.belretra.common;

import java.io.Closeable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiFunction;
import java.util.function.Supplier;

/**
 * Слушатели и очередь событий для них
 * @param <L> тип слушателя
 * @param <E> тип события
 */
public class ListenersHelper<L, E> {
    protected final BiFunction<L, E, Object> sender;
    protected final List<Supplier<L>> links = new ArrayList<>();
    protected final Queue<E> eventQueue = new ConcurrentLinkedQueue<>();

    /**
     * Конструктор
     * @param sender передает одно событие одному слушателю
     */
    public ListenersHelper( BiFunction<L, E, Object> sender ){
        if( sender==null )throw new IllegalArgumentException("sender == null");
        this.sender = sender;
    }

    public boolean hasListener( L listener ){
        return getListeners().contains(listener);
    }

    /**
     * Возвращает живых слушателей
     * @return слушатели в порядке добавления
     */
    public synchronized Set<L> getListeners(){
        // The set keeps insertion order and drops equal duplicates, so such a listener gets each
        // event once.
        Set<L> listeners = new LinkedHashSet<>();
        // Dead weak links are removed here as a side effect.
        for( Iterator<Supplier<L>> itr = links.iterator(); itr.hasNext(); ){
            L listener = itr.next().get();
            if( listener==null ){
                itr.remove();
            }else{
                listeners.add(listener);
            }
        }
        return listeners;
    }

    public Closeable addListener( L listener ){
        return addListener(listener, false);
    }

    /**
     * Добавляет слушатель
     * @param listener слушатель
     * @param weakLink держать слушатель по слабой ссылке
     * @return подписка, закрытие которой удаляет слушатель
     */
    public synchronized Closeable addListener( final L listener, boolean weakLink ){
        if( listener==null )throw new IllegalArgumentException("listener == null");
        // A weak link returns null once the listener is collected. The strong lambda always
        // returns the listener.
        final Supplier<L> link = weakLink ? new WeakReference<>(listener)::get : () -> listener;
        links.add(link);
        // Removes this exact link by identity, even when an equal listener was added twice.
        return () -> {
            synchronized( ListenersHelper.this ){
                links.remove(link);
            }
        };
    }

    public synchronized void removeListener( L listener ){
        // Removes every link to an equal listener, plus any dead weak links.
        links.removeIf(link -> {
            L l = link.get();
            return l == null || l.equals(listener);
        });
    }

    public synchronized void removeAllListeners(){
        links.clear();
    }

    public Queue<E> getEventQueue(){
        return eventQueue;
    }

    public void addEvent( E event ){
        // ConcurrentLinkedQueue rejects a null event with NullPointerException.
        eventQueue.add(event);
    }

    /**
     * Рассылает все события очереди всем слушателям, по порядку, опустошая очередь
     */
    public void fireEvents(){
        E event;
        while( (event = eventQueue.poll()) != null ){
            // Listeners are re-read for each event and called outside the lock. A listener that
            // fires from its handler has the new event delivered before later listeners see the
            // current one.
            for( L listener : getListeners() ){
                sender.apply(listener, event);
            }
        }
    }

    /**
     * Ставит событие в очередь и рассылает очередь
     * @param event событие
     */
    public void fireEvent( E event ){
        addEvent(event);
        fireEvents();
    }
}
