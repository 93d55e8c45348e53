package xyz.belretra.j2d;

import java.util.List;

/**
 * Узел 2D дерева
 */
public interface GNode {
    GNode getParent();

    /**
     * Дочерние узлы по порядку
     * @return список GNode
     */
    List getChildrenList();

    /**
     * Array form of the children.
     */
    GNode[] getChildren();

    /**
     * Обход поддерева
     * @return этот узел, затем все узлы под ним
     */
    Iterable<GNode> walk();
}
