package xyz.belretra.collection;

/**
 * Извлечение дочерних узлов
 * @param <From> тип узла
 * @param <To> тип дочерних узлов
 */
public interface NodesExtracter<From, To> {
    /**
     * Извлечение дочерних узлов
     * @param from узел
     * @return дочерние узлы или null
     */
    Iterable<To> extract( From from );
}
