package xyz.belretra.collection;

/**
 * Преобразование значения одного типа в другой
 * @param <From> исходный тип
 * @param <To> результирующий тип
 */
public interface Convertor<From, To> {
    /**
     * Iterators.convert calls this on every next, again for each traversal.
     */
    To convert( From from );
}
