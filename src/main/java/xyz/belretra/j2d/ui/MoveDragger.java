/*
 * Moves every movable node in a selection by the mouse offset since startDrag. startDrag stores a
 * copy of each node's transform. continueDrag rebuilds each transform from that copy, not by
 * adding deltas step by step. finishDrag applies the last position and clears the state, so calls
 * must come in start, continue, finish order.
 */
package xyz.belretra.j2d.ui;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.LinkedHashMap;
import java.util.Map;

import xyz.belretra.j2d.Enums;
import xyz.belretra.j2d.GetTransform;
import xyz.belretra.j2d.SetTransform;

/**
 * Перемещение выделения на смещение мыши от начала перетаскивания
 */
public class MoveDragger implements Dragger {
    protected Enums selection;
    protected Point2D start;
    /**
     * The transform each node had at drag start. A LinkedHashMap keeps selection order for the
     * setTransform calls.
     */
    protected final Map<SetTransform, AffineTransform> initial = new LinkedHashMap<>();

    @Override
    public void setSelection( Enums selection ) {
        this.selection = selection;
    }

    @Override
    public void startDrag( double x, double y ) {
        initial.clear();
        start = new Point2D.Double(x, y);
        if( selection==null )return;
        for( Object node : selection ){
            // A node is moved only if its transform can be both read and written; all other nodes
            // are skipped.
            if( node instanceof GetTransform && node instanceof SetTransform ){
                AffineTransform at = ((GetTransform) node).getTransform();
                // A null transform counts as identity. A copy is stored so that changes to the
                // node's own matrix during the drag cannot alter the starting value.
                initial.put((SetTransform) node, at==null ? new AffineTransform() : new AffineTransform(at));
            }
        }
    }

    @Override
    public void continueDrag( double x, double y ) {
        // Before startDrag, or after finishDrag has cleared start, moves are ignored.
        if( start==null )return;
        for( Map.Entry<SetTransform, AffineTransform> e : initial.entrySet() ){
            // The offset is applied after the node's starting transform. For example, a start at
            // (260,260), the mouse at (270,280) and a starting translate of (100,100) give
            // translate(110,120).
            AffineTransform at = AffineTransform.getTranslateInstance(x - start.getX(), y - start.getY());
            at.concatenate(e.getValue());
            e.getKey().setTransform(at);
        }
    }

    @Override
    public void finishDrag( double x, double y ) {
        continueDrag(x, y);
        start = null;
        initial.clear();
    }
}
