package xyz.belretra.collection;

/**
 * Условие (фильтр) над значением
 * @param <A> тип значения
 */
public interface Predicate<A> {
    /**
     * Проверка значения
     * @param value значение
     * @return true - значение проходит фильтр
     */
    boolean validate( A value );
}
