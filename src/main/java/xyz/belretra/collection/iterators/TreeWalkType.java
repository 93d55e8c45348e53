package xyz.belretra.collection.iterators;

/**
 * Порядок обхода дерева
 */
public enum TreeWalkType {
    /**
     * В глубину: узел, затем его поддеревья по порядку
     */
    DepthFirst,
    /**
     * В ширину: уровень за уровнем
     */
    BreadthFirst
}
