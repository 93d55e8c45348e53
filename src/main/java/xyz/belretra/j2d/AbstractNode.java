/*
 * Base for 2D scene-graph nodes held in an indexed tree. It forwards 2D event listener calls to a
 * J2DSenderSupport and bean property listener calls to a PropertyChangeSupport. It keeps a
 * per-node affine transform and announces each change as a "transform" property change. Static
 * helpers walk parent links: toLocal composes the transforms of every ancestor from the root down,
 * while isParentChildRelation and getSubpath climb from a child towards a given ancestor. Repaint
 * requests and canvas lookup are handed to Canvas together with this node.
 */
package xyz.belretra.j2d;

import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Closeable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import xyz.belretra.collection.tree.IndexTreeNode;
import xyz.belretra.gui.swing.bean.UiBean;
import xyz.belretra.j2d.ui.Canvas;

/**
 * 2D узел
 */
@UiBean(hiddenPeroperties = 
    {
        "childrenList",
        "controlPoints",
        "index",
        "nextSibling",
        "nodePath",
        "nodesCount",
        "parent",
        "previousSibling",
        "propertyChangeListeners",
        "rootOffset",
        "treeNodeListeners"
    }
)
public abstract class AbstractNode extends IndexTreeNode<GNode> implements GNode, J2DSender {
    // Holds this node's 2D listeners; every 2D listener method below delegates to it, so events
    // fired here reach only listeners registered on this node.
    protected final J2DSenderSupport senderSupport = new J2DSenderSupport();

    @Override
    public boolean has2DListener( J2DListener listener ) {
        return senderSupport.has2DListener(listener);
    }

    @Override
    @UiBean(forceHidden = true)
    public Set get2DListeners() {
        return senderSupport.get2DListeners();
    }

    @Override
    public Closeable add2DListener( J2DListener listener ) {
        return senderSupport.add2DListener(listener);
    }

    @Override
    public Closeable add2DListener( J2DListener listener, boolean weakLink ) {
        return senderSupport.add2DListener(listener, weakLink);
    }

    @Override
    public void remove2DListener( J2DListener listener ) {
        senderSupport.remove2DListener(listener);
    }

    @Override
    public void fire2DEvent( J2DEvent event ) {
        senderSupport.fire2DEvent(event);
    }
    
    //<editor-fold defaultstate="collapsed" desc="Property change support">
    public void addPropertyChangeListener( PropertyChangeListener listener ){
        psup.addPropertyChangeListener(listener);
    }
    public void removePropertyChangeListener( PropertyChangeListener listener ){
        psup.removePropertyChangeListener(listener);
    }
    public PropertyChangeListener[] getPropertyChangeListeners(){
        return psup.getPropertyChangeListeners();
    }
    public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener ){
        psup.addPropertyChangeListener(propertyName, listener);
    }
    public void removePropertyChangeListener( String propertyName, PropertyChangeListener listener ){
        psup.removePropertyChangeListener(propertyName, listener);
    }
    public PropertyChangeListener[] getPropertyChangeListeners( String propertyName ){
        return psup.getPropertyChangeListeners(propertyName);
    }
    public void firePropertyChange( String propertyName, Object oldValue, Object newValue ){
        psup.firePropertyChange(propertyName, oldValue, newValue);
    }
    public void firePropertyChange( PropertyChangeEvent event ){
        psup.firePropertyChange(event);
    }
    public boolean hasListeners( String propertyName ){
        return psup.hasListeners(propertyName);
    }
    // Created with this node as the event source. It is declared after the methods that use it,
    // which works because field initializers run while the object is built, before any of those
    // methods can be called.
    private final PropertyChangeSupport psup = new PropertyChangeSupport(this);
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Transform">
    protected AffineTransform transform;
    // Synchronized together with setTransform, so a reader gets either the old or the new
    // reference; it returns the stored object itself, not a copy.
    public synchronized AffineTransform getTransform() {
        return this.transform;
    }

    public void setTransform( AffineTransform transform ) {
        Object old;
        Object cur;
        // The swap is done under the lock, but the event is fired after the lock is released, so
        // listeners run without holding this node's monitor. old and cur are captured inside the
        // lock so the event reports exactly the pair that was swapped. PropertyChangeSupport skips
        // the event when both values are non-null and equal.
        synchronized( this ){
            old = this.transform;
            this.transform = transform;
            cur = this.transform;
        }
        firePropertyChange("transform", old, cur);
    }
    //</editor-fold>

    @Override
    @UiBean(forceHidden = true)
    public GNode[] getChildren() {
        // Copies the child list into a fresh array, so callers can change the array without
        // touching the tree.
        return getChildrenList().toArray(new GNode[0]);
    }
    
    public void fireRepaint(){
        Canvas.fireRepaint(this);
    }
    
    public Canvas findCanvas(){
        return Canvas.findCanvas(this);
    }
    
    public static AffineTransform toLocal( GNode node, AffineTransform src ) {
        if (node == null) {
            throw new IllegalArgumentException("node==null");
        }
        if (src == null) {
            throw new IllegalArgumentException("src==null");
        }

        // Builds the chain from the root down to node: each ancestor is inserted at the front, so
        // for root R, child C and node N the list becomes [R, C, N].
        LinkedList<GNode> path = new LinkedList<>();
        while (node != null) {
            path.add(0, node);
            node = node.getParent();
        }
        
        // The caller's transform is cloned so it is left unchanged. Each node's transform is then
        // concatenated in root-first order, giving src·T_R·T_C·T_N. Example: if R translates by
        // (10,0) and N scales by 2, the local point (1,1) becomes (2,2), then (12,2), then goes
        // through src. Nodes that do not implement GetTransform, or whose transform is null, add
        // nothing.
        AffineTransform at = (AffineTransform) src.clone();
        for (GNode n : path) {
            if (n instanceof GetTransform) {
                AffineTransform nat = ((GetTransform) n).getTransform();
                if (nat != null) {
                    at.concatenate(nat);
                }
            }
        }
        return at;
    }

    public AffineTransform toLocal( AffineTransform src ) {
        return toLocal(this, src);
    }

    /**
     * Проверка родительства
     *
     * @param parent Родительский узел
     * @param child Дочерний узел
     *
     * @return true - дочерний узел находится в поддереве родительского узла
     */
    public static boolean isParentChildRelation( GNode parent, GNode child ) {
        // A null on either side gives false instead of an exception.
        if (parent == null) {
            return false;
        }
        if (child == null) {
            return false;
        }

        // Climbs from child through its parents. The start node is checked too, so a node counts
        // as being in its own subtree: isParentChildRelation(n, n) is true.
        GNode node = child;
        while (node != null) {
            if (node == parent) {
                return true;
            }
            node = node.getParent();
        }

        return false;
    }

    /**
     * У данного узла есть parent на вверх
     *
     * @param parent поиск
     * @return на верху по поддереву есть parent
     */
    public boolean isChildOf(GNode parent){
        // Also true when parent is this very node.
        return isParentChildRelation(parent, this);
    }
    
    /**
     * Данный узел является родителем
     * @param child Потомок
     * @return true - Данный узел является родителем
     */
    public boolean isParentOf(GNode child){
        // Also true when child is this very node.
        return isParentChildRelation(this, child);
    }
    
    public static List<GNode> getSubpath( GNode parent, GNode child, List<GNode> path ) {
        if (parent == null) {
            throw new IllegalArgumentException("parent==null");
        }
        if (child == null) {
            throw new IllegalArgumentException("child==null");
        }
        // A null list means a new LinkedList is made; a list that is passed in is cleared and
        // reused.
        if (path == null) {
            path = new LinkedList<>();
        }

        path.clear();
        boolean isParentChild = false;

        // Parent links are followed upward from child, and each node is added at the front, so a
        // found path runs parent first and child last, e.g. [P, A, C]. If parent is never reached,
        // null is returned, but a passed-in list is left holding the chain from the root down to
        // child.
        GNode node = child;
        while (node != null) {
            path.add(0, node);
            if (node == parent) {
                isParentChild = true;
                break;
            }
            node = node.getParent();
        }

        return isParentChild ? path : null;
    }
}
