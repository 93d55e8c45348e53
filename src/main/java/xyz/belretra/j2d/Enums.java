/*
 * A chainable view over an Iterable of GNode values. Each filtering or walking step wraps its
 * result in a new Enums, while each and select act on the nodes and return the same object. The
 * static part supplies the pieces these steps use: predicates on the selection and transform
 * interfaces, and/or/not combinators, depth tests on TreeWalk entries, a child extractor, and a
 * converter that turns one node into its subtree through TreeWalkItreator. Most of the work is
 * passed to the Iterators helpers.
 */
package xyz.belretra.j2d;

import java.util.Iterator;

import xyz.belretra.collection.Convertor;
import xyz.belretra.collection.Iterators;
import xyz.belretra.collection.NodesExtracter;
import xyz.belretra.collection.Predicate;
import xyz.belretra.collection.iterators.TreeWalk;
import xyz.belretra.collection.iterators.TreeWalkItreator;
import xyz.belretra.collection.iterators.TreeWalkType;
import xyz.belretra.common.Reciver;

public class Enums<N extends GNode> implements Iterable<N>
{
    //<editor-fold defaultstate="collapsed" desc="static">
    //<editor-fold defaultstate="collapsed" desc="filters predicate">
    public static <A> Iterable<A> filter( Iterable<A> src, Predicate<A> filter ){
        return Iterators.predicate(src, filter);
    }
    
    public static class filters {
        /**
         * Matches nodes whose runtime class is cls or a subtype of it; null nodes fail, and a null
         * cls is rejected when the predicate is built.
         */
        public static Predicate<GNode> instanceOf( final Class cls ){
            if( cls==null )throw new IllegalArgumentException("cls == null");
            return new Predicate<GNode>() {
                @Override
                public boolean validate( GNode value ) {
                    if( value==null )return false;
                    return cls.isAssignableFrom(value.getClass());
                }
            };
        }
        
        /**
         * Nodes without IsSelected fail both selected and unselected, so the two together need not
         * cover every node.
         */
        public static final Predicate selected = new Predicate() {
            @Override
            public boolean validate( Object value ) {
                if (value instanceof IsSelected) {
                    return ((IsSelected) value).isSelected();
                }
                return false;
            }
        };
        public static final Predicate unselected = new Predicate() {
            @Override
            public boolean validate( Object value ) {
                if (value instanceof IsSelected) {
                    return !((IsSelected) value).isSelected();
                }
                return false;
            }
        };
        /**
         * isSelected and setSelected test only whether the interface is present, not the selection
         * state.
         */
        public static final Predicate isSelected = new Predicate() {
            @Override
            public boolean validate( Object value ) {
                return value instanceof IsSelected;
            }
        };
        public static final Predicate setSelected = new Predicate() {
            @Override
            public boolean validate( Object value ) {
                return value instanceof SetSelected;
            }
        };
        /**
         * Requires both interfaces, so a matching node's selection can be both read and changed.
         */
        public static final Predicate selectable = new Predicate() {
            @Override
            public boolean validate( Object value ) {
                return value instanceof IsSelected && value instanceof SetSelected;
            }
        };
        /**
         * Same pattern for transforms: the node must both expose and accept a transform.
         */
        public static final Predicate transformable = new Predicate() {
            @Override
            public boolean validate( Object value ) {
                return value instanceof GetTransform && value instanceof SetTransform;
            }
        };

        /**
         * Checks the filters in order and stops at the first false; with no filters given, it
         * accepts every value.
         */
        public static <A> Predicate<A> and( final Predicate<A>... filters ){
            return new Predicate<A>() {
                @Override
                public boolean validate( A value ) {
                    for( Predicate<A> f : filters ){
                        if( !f.validate(value) )return false;
                    }
                    return true;
                }
            };
        }

        /**
         * Stops at the first true; with no filters given, it rejects every value.
         */
        public static <A> Predicate<A> or( final Predicate<A>... filters ){
            return new Predicate<A>() {
                @Override
                public boolean validate( A value ) {
                    for( Predicate<A> f : filters ){
                        if( f.validate(value) )return true;
                    }
                    return false;
                }
            };
        }

        public static <A> Predicate<A> not( final Predicate<A> filter ){
            return new Predicate<A>() {
                @Override
                public boolean validate( A value ) {
                    return !filter.validate(value);
                }
            };
        }
        
        /**
         * Depth is measured from where the walk started, not from the tree root. A walk starting
         * at level 2 that reaches a node at level 3 gives 1, so levelEqu(1) accepts that node.
         */
        public static <A> Predicate<TreeWalk<A>> levelEqu( final int level ){
            return new Predicate<TreeWalk<A>>() {
                @Override
                public boolean validate( TreeWalk<A> value ) {
                    int clevel = value.currentLevel() - value.startLevel();
                    return clevel == level;
                }
            };
        }

        public static <A> Predicate<TreeWalk<A>> levelMore( final int level ){
            return new Predicate<TreeWalk<A>>() {
                @Override
                public boolean validate( TreeWalk<A> value ) {
                    int clevel = value.currentLevel() - value.startLevel();
                    return clevel > level;
                }
            };
        }

        public static <A> Predicate<TreeWalk<A>> levelLess( final int level ){
            return new Predicate<TreeWalk<A>>() {
                @Override
                public boolean validate( TreeWalk<A> value ) {
                    int clevel = value.currentLevel() - value.startLevel();
                    return clevel < level;
                }
            };
        }        
    }    
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="extracter">
    public static class nodeExtract {
        public static <T extends GNode> NodesExtracter<T, T> children(){
            return new NodesExtracter<T, T>() {
                @Override
                public Iterable<T> extract( T from ) {
                    // A null node gives null rather than an empty iterable.
                    if( from==null )return null;
                    return from.getChildrenList();
                }
            };
        }
    }
    //</editor-fold>
    
    public static class convertors {
        public static <T extends GNode> Convertor<T,Iterable<T>> nodeToTree(){
            return new Convertor<T, Iterable<T>>() {
                @Override
                public Iterable<T> convert( T node ) {
                    // A null node gives an empty iterable. Otherwise the tree below the node is
                    // walked with the children extractor, and only the current node of each
                    // TreeWalk step is kept.
                    if( node==null )return Iterators.empty();
                    
                    NodesExtracter<T, T> ne = nodeExtract.children();
                    Iterable<TreeWalk<T>> itr = Enums.treeOf(node, ne);
                    return Enums.currentNodes(itr);
                }
            };
        }
    }

    public static Iterable<GNode> empty(){
        return Iterators.empty();
    }
    
    public static <A> Iterable<A> single(A node){
        return Iterators.single(node);
    }
    
    public static Iterable<GNode> children(GNode node){
        return node.getChildrenList();
    }
    
    public static Iterable<GNode> walk(GNode node){
        // Unlike treeOf, this rejects a null start with an exception.
        if( node==null )throw new IllegalArgumentException( "node == null" );
        return node.walk();
    }

    public static <A extends GNode> Iterable<TreeWalk<A>> treeOf( A start,NodesExtracter<A, A> ne,Predicate<TreeWalk<A>> followFilter, TreeWalkType followType ){
        // The treeOf overloads return an empty iterable for a null start instead of throwing. They
        // differ only in how many walk options, follow filter and walk type, are passed on to
        // TreeWalkItreator.
        if( start==null )return Iterators.empty();
        return TreeWalkItreator.createIterable(start, ne, followFilter, followType);
    }

    public static <A> Iterable<TreeWalk<A>> treeOf( A start,NodesExtracter<A, A> ne,Predicate<TreeWalk<A>> followFilter ){
        if( start==null )return Iterators.empty();
        return TreeWalkItreator.createIterable(start, ne, followFilter);
    }

    public static <A> Iterable<TreeWalk<A>> treeOf( A start,NodesExtracter<A, A> ne ){
        if( start==null )return Iterators.empty();
        return TreeWalkItreator.createIterable(start, ne);
    }
    
    @SuppressWarnings("unchecked")
    public static <A> Iterable<A> currentNodes( Iterable<TreeWalk<A>> src ){
        if( src==null )throw new IllegalArgumentException( "src == null" );
        return Iterators.convert(src, new Convertor<TreeWalk<A>, A>() {
            @Override
            public A convert( TreeWalk<A> from ) {
                // Null TreeWalk entries become null nodes in the result.
                if( from==null )return null;
                return from.currentNode();
            }
        });
    }

    public static int count( Iterable src ){
        // Iterators.count returns a long, which intValue narrows to an int.
        return Long.valueOf(Iterators.count(src)).intValue();
    }
    //</editor-fold>
    
    protected Iterable<N> nodes;

    public Enums(Iterable<N> nodes){
        if( nodes==null )throw new IllegalArgumentException( "nodes == null" );
        this.nodes = nodes;
    }

    public static <N extends GNode> Enums<N> enums(Iterable<N> nodes){
        if( nodes==null )throw new IllegalArgumentException( "nodes == null" );
        return new Enums<N>(nodes);
    }
    
    /**
     * Wraps a single node as a one-element sequence.
     */
    public Enums(N node){
        if( node==null )throw new IllegalArgumentException( "node==null" );
        this.nodes = single(node);
    }

    public static <N extends GNode> Enums enums(N node){
        if( node==null )throw new IllegalArgumentException( "node == null" );
        return new Enums<N>(node);
    }

    public Iterable<N> getNodes() {
        return nodes;
    }

    @Override
    public Iterator<N> iterator() {
        // The constructors reject null, so a null field can only come from code that assigns it
        // later; in that case iteration yields nothing.
        return nodes==null ? Iterators.<N>empty().iterator() : nodes.iterator();
    }
    
    /**
     * Passes every node to reciver in iteration order and returns this same Enums for chaining.
     */
    public Enums each( Reciver<GNode> reciver ){
        if( reciver==null )throw new IllegalArgumentException( "reciver == null" );
        for( GNode n : this ){
            reciver.recive(n);
        }
        return this;
    }

    public int count(){
        return count(this);
    }
    
    public Enums filter( Predicate<N> filter ){
        if( filter==null )throw new IllegalArgumentException( "filter == null" );
        return new Enums<N>( Enums.filter(this, filter) );
    }
    
    public <A> Iterable<A> collect(  Convertor<N, A> collector ){
        if( collector==null )throw new IllegalArgumentException( "collector == null" );
        return Iterators.convert(this, collector);
    }
        
    public Enums<N> selectable(){
        return new Enums<N>(Enums.filter(this, Enums.filters.selectable));
    }

    public Enums<N> selected( boolean selected ){
        // Chooses the selected or unselected predicate; in both cases nodes without IsSelected are
        // dropped.
        return new Enums<N>(Enums.filter(this, selected ? Enums.filters.selected : Enums.filters.unselected));
    }
    public Enums<N> selected(){
        return selected(true);
    }
    public Enums<N> unselected(){
        return selected(false);
    }
        
    /**
     * Sets the selection on each node that implements SetSelected and skips the others. It returns
     * this Enums rather than a new one, so a chain keeps working on the same nodes.
     */
    public Enums<N> select( boolean selectNodes ){
        for( N n : this ){
            if( n instanceof SetSelected ){
                ( (SetSelected) n ).setSelected(selectNodes);
            }
        }
        return this;
    }

    public Enums<N> select(  ){
        return select(true);
    }
    
    public Enums<N> transformable(){
        return new Enums<N>(Enums.filter(this, Enums.filters.transformable));
    }

    public Enums<N> walk(){
        // Each listed node is expanded into its own subtree, and the subtrees are joined one after
        // another. A node reachable from two listed nodes appears once for each.
        Iterable<Iterable<N>> iterIter =
            Iterators.convert(
                this, 
                Enums.convertors.nodeToTree()
            );
        return new Enums<N>(Iterators.sequence(iterIter));
    }
    
    public <A> Iterable<A> as( final Class<? extends A> cls ){
        Convertor<N, A> conv = new Convertor<N, A>() {
            @SuppressWarnings("unchecked")
            @Override
            public A convert( N from ) {
                // Nodes that are not instances of cls become null here, and notNullFilter then
                // drops them, so the result holds only instances of cls. The cast is unchecked,
                // but the class is tested before it.
                if( from==null )return null;
                if( cls.isAssignableFrom(from.getClass()) )return (A)from;
                return null;
            }
        };
        Iterable<A> dst = Iterators.convert(this, conv);
        return Iterators.notNullFilter(dst);
    }
}
