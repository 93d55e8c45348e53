package xyz.belretra.collection.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xyz.belretra.collection.Iterators;
import xyz.belretra.collection.iterators.TreeWalk;
import xyz.belretra.collection.iterators.TreeWalkItreator;

/**
 * Узел дерева с упорядоченными дочерними узлами
 * @param <N> тип узла
 */
public class IndexTreeNode<N> {
    protected N parent;
    protected final List<N> children = new ArrayList<>();

    /**
     * Synchronized to pair with the parent write in appendChild, which is done under the child's
     * monitor.
     */
    public synchronized N getParent() {
        return parent;
    }

    /**
     * Дочерние узлы по порядку
     * @return список дочерних узлов (только для чтения)
     */
    public List<N> getChildrenList() {
        // Read-only live view, so later appendChild calls show up in it.
        return Collections.unmodifiableList(children);
    }

    /**
     * Добавляет дочерний узел в конец и делает этот узел его родителем
     * @param child дочерний узел
     */
    @SuppressWarnings("unchecked")
    public void appendChild( N child ) {
        if( child==null )throw new IllegalArgumentException("child == null");
        // Children of other types are stored without a parent link.
        if( child instanceof IndexTreeNode ){
            IndexTreeNode<N> node = (IndexTreeNode<N>) child;
            synchronized( node ){
                node.parent = (N) this;
            }
        }
        // There is no duplicate check: appending the same child twice lists it twice.
        children.add(child);
    }

    /**
     * Обход поддерева в глубину
     * @return этот узел, затем все узлы под ним
     */
    @SuppressWarnings("unchecked")
    public Iterable<N> walk() {
        Iterable<TreeWalk<N>> tree = TreeWalkItreator.createIterable(
            (N) this,
            node -> node instanceof IndexTreeNode ? ((IndexTreeNode<N>) node).getChildrenList() : null
        );
        return Iterators.convert(tree, TreeWalk::currentNode);
    }
}
