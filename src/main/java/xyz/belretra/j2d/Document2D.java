/*
 * Root node of a 2D document. It stores the Canvas that shows it and can find or clear the
 * selected nodes anywhere in its subtree.
 */
package xyz.belretra.j2d;

import java.util.LinkedHashSet;

import xyz.belretra.collection.Iterators;
import xyz.belretra.collection.Predicate;
import xyz.belretra.j2d.ui.Canvas;
import xyz.belretra.j2d.ui.GetCanvas;
import xyz.belretra.j2d.ui.SetCanvas;

public class Document2D extends AbstractNode implements GetCanvas,SetCanvas 
{
    protected volatile Canvas canvas;
    
    @Override
    public synchronized Canvas getCanvas() {
        return this.canvas;
    }

    @Override
    public void setCanvas( Canvas canvas ) {
        Object old,cur;
        synchronized( this ){
            old = this.canvas;
            this.canvas = canvas;
            cur = this.canvas;
        }
    }
    
    public Iterable<GNode> getSelectedIterable() {
        // Filters the walk of this node's tree down to nodes that implement IsSelected and report
        // true; all other nodes are skipped.
        return Iterators.predicate(
            walk(),
            new Predicate<GNode>() {
                @Override
                public boolean validate( GNode value ) {
                    if (value instanceof IsSelected) {
                        return ((IsSelected) value).isSelected();
                    }
                    return false;
                }
            }
        );
    }
    
    public void clearSelection() {
        // Selected nodes are collected first and deselected only after the walk ends, so the
        // selection is not changed while it is still being iterated. The LinkedHashSet keeps walk
        // order and drops repeats.
        LinkedHashSet set = new LinkedHashSet();
        for (GNode node : getSelectedIterable()) {
            if (node instanceof SetSelected) {
                set.add(node);
            }
        }
        for (Object o : set) {
            ((SetSelected) o).setSelected(false);
        }
    }
}
