/*
 * Builds lazy Iterable views over other Iterables: filtering, one-to-one conversion, concatenation
 * and counting. Each returned Iterable is a lambda that makes a fresh iterator over the source on
 * every iterator() call, so later passes see changes to the source, and nothing is buffered beyond
 * one look-ahead value. Every returned iterator leaves remove() to the Iterator default, which
 * throws UnsupportedOperationException.
 */
package xyz.belretra.collection;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Операции над Iterable. Каждая возвращает "живое" представление:
 * исходные данные читаются заново при каждом обходе
 */
public class Iterators {
    public static <A> Iterable<A> empty(){
        return Collections.emptyList();
    }

    /**
     * The value may be null; the list then still holds one element.
     */
    public static <A> Iterable<A> single( A value ){
        return Collections.singletonList(value);
    }

    public static <A> Iterable<A> predicate( final Iterable<A> src, final Predicate<A> predicate ){
        if( src==null )throw new IllegalArgumentException("src == null");
        if( predicate==null )throw new IllegalArgumentException("predicate == null");
        // hasNext() reads ahead until a value passes and keeps it in next with ready set, so
        // repeated hasNext() calls skip nothing, and next() clears ready. For source 1, 2, 3, 4
        // and an even-number predicate, the first hasNext() reads 1 (rejected) and 2 (kept),
        // next() returns 2, and the following hasNext() reads 3 and 4.
        return () -> new Iterator<A>() {
            private final Iterator<A> itr = src.iterator();
            private A next;
            private boolean ready = false;

            @Override
            public boolean hasNext() {
                while( !ready && itr.hasNext() ){
                    A value = itr.next();
                    if( predicate.validate(value) ){
                        next = value;
                        ready = true;
                    }
                }
                return ready;
            }

            @Override
            public A next() {
                if( !hasNext() )throw new NoSuchElementException();
                ready = false;
                return next;
            }
        };
    }

    public static <From, To> Iterable<To> convert( final Iterable<From> src, final Convertor<From, To> convertor ){
        if( src==null )throw new IllegalArgumentException("src == null");
        if( convertor==null )throw new IllegalArgumentException("convertor == null");
        return () -> new Iterator<To>() {
            private final Iterator<From> itr = src.iterator();

            @Override
            public boolean hasNext() {
                return itr.hasNext();
            }

            @Override
            public To next() {
                // There is no look-ahead here, so on an exhausted source next() fails as the
                // source iterator does, before the convertor runs.
                return convertor.convert(itr.next());
            }
        };
    }

    /**
     * Последовательное объединение
     * @param <A> тип значений
     * @param src последовательности, обходятся одна за другой
     * @return объединение
     */
    public static <A> Iterable<A> sequence( final Iterable<Iterable<A>> src ){
        if( src==null )throw new IllegalArgumentException("src == null");
        return () -> new Iterator<A>() {
            private final Iterator<Iterable<A>> outer = src.iterator();
            // Starting with an empty inner iterator makes the first hasNext() pull from outer, and
            // the loop skips empty and null inner Iterables, so sources [a], null, [], [b] yield
            // a, b.
            private Iterator<A> inner = Collections.emptyIterator();

            @Override
            public boolean hasNext() {
                while( !inner.hasNext() && outer.hasNext() ){
                    Iterable<A> next = outer.next();
                    if( next!=null )inner = next.iterator();
                }
                return inner.hasNext();
            }

            @Override
            public A next() {
                if( !hasNext() )throw new NoSuchElementException();
                return inner.next();
            }
        };
    }

    public static <A> Iterable<A> notNullFilter( Iterable<A> src ){
        return predicate(src, value -> value != null);
    }

    /**
     * Walks the whole source on each call, so the cost is linear and an endless Iterable never
     * returns.
     */
    public static long count( Iterable src ){
        if( src==null )throw new IllegalArgumentException("src == null");
        long cnt = 0;
        for( Object o : src ){
            cnt++;
        }
        return cnt;
    }
}
