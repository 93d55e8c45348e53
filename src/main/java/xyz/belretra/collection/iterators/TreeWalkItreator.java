package xyz.belretra.collection.iterators;

import java.util.Iterator;
import java.util.LinkedList;

import xyz.belretra.collection.Iterators;
import xyz.belretra.collection.NodesExtracter;
import xyz.belretra.collection.Predicate;

/**
 * Обход дерева: начальный узел и все узлы под ним
 */
public class TreeWalkItreator {
    public static <A> Iterable<TreeWalk<A>> createIterable( A start, NodesExtracter<A, A> ne ){
        return createIterable(start, ne, null, TreeWalkType.DepthFirst);
    }

    public static <A> Iterable<TreeWalk<A>> createIterable( A start, NodesExtracter<A, A> ne, Predicate<TreeWalk<A>> followFilter ){
        return createIterable(start, ne, followFilter, TreeWalkType.DepthFirst);
    }

    /**
     * Обход дерева
     * @param <A> тип узла
     * @param start начальный узел
     * @param ne извлечение дочерних узлов
     * @param followFilter оставляет только принятые шаги (или null - все);
     * обход идет и под отвергнутыми шагами
     * @param followType порядок обхода
     * @return шаги обхода
     */
    public static <A> Iterable<TreeWalk<A>> createIterable(
        final A start, final NodesExtracter<A, A> ne, Predicate<TreeWalk<A>> followFilter, final TreeWalkType followType
    ){
        if( ne==null )throw new IllegalArgumentException("ne == null");
        // Every iterator() call restarts the walk from start. A null start is passed to ne as it
        // is.
        Iterable<TreeWalk<A>> walk = () -> new Iterator<TreeWalk<A>>() {
            private final LinkedList<TreeWalk<A>> queue = new LinkedList<>();
            {
                queue.add(new TreeWalk<>(start, 0, 0));
            }

            @Override
            public boolean hasNext() {
                return !queue.isEmpty();
            }

            @Override
            public TreeWalk<A> next() {
                TreeWalk<A> step = queue.removeFirst();
                // Children are read when their parent is returned, so later changes to that node's
                // children are not seen.
                Iterable<A> children = ne.extract(step.currentNode());
                if( children!=null ){
                    int idx = 0;
                    // Nodes are not remembered, so a node reachable twice is returned twice and a
                    // cycle never ends.
                    for( A child : children ){
                        TreeWalk<A> childStep = new TreeWalk<>(child, step.currentLevel() + 1, step.startLevel());
                        if( followType==TreeWalkType.BreadthFirst ){
                            queue.addLast(childStep);
                        }else{
                            // Children go to the front in their own order: queue [B, C] with
                            // children a1, a2 becomes [a1, a2, B, C].
                            queue.add(idx++, childStep);
                        }
                    }
                }
                return step;
            }
        };
        // The filter wraps the whole walk and only drops steps; it never prunes branches.
        return followFilter==null ? walk : Iterators.predicate(walk, followFilter);
    }
}
