package xyz.belretra.collection.iterators;

/**
 * Шаг обхода дерева: узел и его уровень
 * @param <A> тип узла
 */
public class TreeWalk<A> {
    protected final A currentNode;
    /**
     * The start is 0 and each step down adds 1, so a grandchild of the start has level 2.
     */
    protected final int currentLevel;
    /**
     * Copied unchanged from parent to child during a walk.
     */
    protected final int startLevel;

    public TreeWalk( A currentNode, int currentLevel, int startLevel ){
        this.currentNode = currentNode;
        this.currentLevel = currentLevel;
        this.startLevel = startLevel;
    }

    public A currentNode() {
        return currentNode;
    }

    /**
     * Уровень узла: уровень начального узла плюс число шагов вниз
     * @return уровень
     */
    public int currentLevel() {
        return currentLevel;
    }

    /**
     * Уровень начального узла обхода
     * @return уровень
     */
    public int startLevel() {
        return startLevel;
    }
}
