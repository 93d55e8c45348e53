/*
 * Swing component that paints a GNode tree and an optional tool over a white background, and tells
 * the root and the tool when they are attached or detached. setRoot and setTool swap their field
 * under the component's lock, then call setCanvas, fire a property change and request a repaint.
 * Painting walks the tree and draws each Renderable node in its parent's coordinate space, then
 * draws the tool on top. findCanvas climbs the parent chain so any node can reach the canvas its
 * tree is shown on.
 */
package xyz.belretra.j2d.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import javax.swing.JComponent;

import xyz.belretra.j2d.AbstractNode;
import xyz.belretra.j2d.GNode;
import xyz.belretra.j2d.Renderable;

/**
 * Swing компонент, отображающий документ (дерево GNode) и инструмент над ним
 */
public class Canvas extends JComponent {
    public Canvas() {
        // The canvas is made focusable and takes focus on a mouse press, so key listeners that a
        // tool adds get key events after the user clicks it.
        setFocusable(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed( MouseEvent e ) {
                requestFocusInWindow();
            }
        });
    }

    //region root
    protected GNode root;

    public synchronized GNode getRoot() {
        return root;
    }

    /**
     * Указывает отображаемый документ
     * @param root документ или null
     */
    public void setRoot( GNode root ) {
        Object old;
        Object cur;
        // Only the swap itself is done under the lock; setCanvas, the property event and the
        // repaint all run after the lock is released.
        synchronized( this ){
            old = this.root;
            this.root = root;
            cur = this.root;
        }
        // The old value is detached before the new one is attached. If the current root is passed
        // again, it gets setCanvas(null) and then setCanvas(this), so it ends up still attached.
        if( old instanceof SetCanvas )((SetCanvas) old).setCanvas(null);
        if( cur instanceof SetCanvas )((SetCanvas) cur).setCanvas(this);
        firePropertyChange("root", old, cur);
        defferdRepaint();
    }
    //endregion

    //region tool
    protected Object tool;

    public synchronized Object getTool() {
        return tool;
    }

    /**
     * Указывает инструмент, работающий с этим canvas
     * @param tool инструмент или null
     */
    public void setTool( Object tool ) {
        Object old;
        Object cur;
        synchronized( this ){
            old = this.tool;
            this.tool = tool;
            cur = this.tool;
        }
        if( old instanceof SetCanvas )((SetCanvas) old).setCanvas(null);
        if( cur instanceof SetCanvas )((SetCanvas) cur).setCanvas(this);
        firePropertyChange("tool", old, cur);
        defferdRepaint();
    }
    //endregion

    @Override
    protected void paintComponent( Graphics g ) {
        Graphics2D gs = (Graphics2D) g;
        gs.setColor(Color.white);
        gs.fillRect(0, 0, getWidth(), getHeight());

        GNode root = getRoot();
        if( root!=null ){
            for( GNode node : root.walk() ){
                if( !(node instanceof Renderable) )continue;
                // Each node draws on its own copy of the graphics, so a transform or colour it
                // sets cannot leak into the next node or the tool. The finally block disposes the
                // copy even if render throws.
                Graphics2D ngs = (Graphics2D) gs.create();
                try {
                    GNode parent = node.getParent();
                    // Only the parent's local-to-global matrix is applied here. In NodesTest,
                    // render draws a node translated by (20,20) at (25,25), so render applies the
                    // node's own transform itself.
                    if( parent!=null )ngs.transform(AbstractNode.toLocal(parent, new AffineTransform()));
                    ((Renderable) node).render(ngs);
                } finally {
                    ngs.dispose();
                }
            }
        }

        Object tool = getTool();
        // The tool is drawn after every node, so it lies on top. Its graphics copy has no node
        // transform, so it draws in canvas coordinates.
        if( tool instanceof Renderable ){
            Graphics2D tgs = (Graphics2D) gs.create();
            try {
                ((Renderable) tool).render(tgs);
            } finally {
                tgs.dispose();
            }
        }
    }

    /**
     * Запрашивает перерисовку
     */
    public void defferdRepaint() {
        repaint();
    }

    /**
     * Поиск canvas узла
     * @param node узел
     * @return canvas ближайшего вверх по дереву узла GetCanvas, у которого он есть, или null
     */
    public static Canvas findCanvas( GNode node ) {
        // A GetCanvas node whose getCanvas is null is skipped, and the climb goes on to its
        // parent. A null start node, or no match up to the top, gives null.
        while( node!=null ){
            if( node instanceof GetCanvas ){
                Canvas canvas = ((GetCanvas) node).getCanvas();
                if( canvas!=null )return canvas;
            }
            node = node.getParent();
        }
        return null;
    }

    /**
     * Перерисовка canvas узла, если он есть
     * @param node узел
     */
    public static void fireRepaint( GNode node ) {
        Canvas canvas = findCanvas(node);
        // Nothing happens for a node whose tree is not shown on any canvas.
        if( canvas!=null )canvas.defferdRepaint();
    }
}
