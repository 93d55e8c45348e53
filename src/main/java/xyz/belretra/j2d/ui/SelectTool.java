/*
 * Lets the user select, toggle and drag nodes on a Canvas with the mouse, and draws selection
 * feedback over it. setCanvas subscribes mouse and key handlers on the canvas. A left click goes
 * through newSelect, which hit-tests the working set through nodesAtPoint and toLocal, sets
 * selected flags and fires a SelectionChanged tool event. Press, drag and release events drive the
 * startDrag, continueDrag and finishDrag sequence on the current dragger. The C key switches the
 * working set between the root's children and a rebuilt set of control points. render reads the
 * same state (canvas, controlPointsVisible, controlPoints) to draw the count label, dashed bounds
 * and control points. Static helpers build filtered and tree-walk iterables over GNode trees.
 */
package xyz.belretra.j2d.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import xyz.belretra.collection.Convertor;
import xyz.belretra.collection.Iterators;
import xyz.belretra.collection.NodesExtracter;
import xyz.belretra.collection.Predicate;
import xyz.belretra.collection.iterators.TreeWalk;
import xyz.belretra.collection.iterators.TreeWalkItreator;
import xyz.belretra.common.CloseableSet;
import xyz.belretra.common.Reciver;
import xyz.belretra.gui.swing.SwingListener;
import xyz.belretra.gui.swing.color.ColorModificator;
import xyz.belretra.gui.swing.color.Colors;
import xyz.belretra.j2d.AbstractNode;
import xyz.belretra.j2d.ContainsPoint;
import xyz.belretra.j2d.ControlPoint;
import xyz.belretra.j2d.Enums;
import xyz.belretra.j2d.GNode;
import xyz.belretra.j2d.GetBounds;
import xyz.belretra.j2d.IsSelected;
import xyz.belretra.j2d.Renderable;
import xyz.belretra.j2d.SetSelected;
import xyz.belretra.j2d.ShapeNode;

/**
 * Инструмент выбора нодов
 */
public class SelectTool implements SetCanvas, GetCanvas, Renderable, ToolSenderDefault
{
    //region protected Canvas canvas;
    protected Canvas canvas;

    /**
     * Uses the same monitor that setCanvas holds while swapping the canvas, so a reader never sees
     * it mid-change.
     */
    public synchronized Canvas getCanvas() {
        return canvas;
    }

    /**
     * Moves the subscriptions from the old canvas to the new one under the lock, then fires
     * "canvas" after leaving the lock, so property listeners do not run while the tool's monitor
     * is held.
     */
    public void setCanvas(Canvas c) {
        Object old;
        Object cur;
        synchronized( this ){
            // With null, listen only closes the subscriptions held for the previous canvas and
            // returns.
            listen(null);
            old = canvas;
            canvas = c;
            cur = canvas;
            listen(canvas);
        }
        // PropertyChangeSupport sends nothing when old and new are equal and non-null, so setting
        // the same canvas again notifies no one.
        firePropertyChange("canvas", old,cur);
    }
    //endregion
    //region listen
    protected final CloseableSet canvasListeners = new CloseableSet();

    /**
     * Rebuilt on each C press; the LinkedHashSet keeps shape and point order for colouring and
     * rendering.
     */
    protected final Collection<ControlPoint> controlPoints = new LinkedHashSet<ControlPoint>();
    /**
     * Decides both what workingSet returns and whether render draws the control points.
     */
    protected boolean controlPointsVisible = false;

    /**
     * Closes every earlier subscription first, so repeated calls never stack handlers; a null
     * canvas leaves the tool with none.
     */
    protected void listen( final Canvas canvas ){
        canvasListeners.closeAll();
        if( canvas==null )return;

        // Swing delivers the click after press and release, so selection runs once the drag cycle
        // for the same button has already finished.
        canvasListeners.add(SwingListener.onMouseClicked(canvas,new Reciver<MouseEvent>() {
            @Override public void recive(final MouseEvent ev) {
                if( ev.getButton() == MouseEvent.BUTTON1 ){
                    newSelect(ev);
                }
            }
        }));

        // Only installs moveDragger and records the press point; the dragger itself is started
        // lazily on the first drag event in continueDrag.
        canvasListeners.add(SwingListener.onMousePressed(canvas,new Reciver<MouseEvent>() {
            @Override public void recive(final MouseEvent ev) {
                if( ev.getButton() == MouseEvent.BUTTON1 ){
                    setDragger(moveDragger);
                    startDrag(ev.getX(),ev.getY());
                }
            }
        }));

        canvasListeners.add(SwingListener.onMouseMoved(canvas,new Reciver<MouseEvent>() {
            @Override public void recive(final MouseEvent ev) {
                // continueOnMove is false unless changed, so plain moves without a button do not
                // feed the dragger.
                if( continueOnMove )continueDrag(ev.getX(),ev.getY());
            }
        }));

        canvasListeners.add(SwingListener.onMouseDragged(canvas,new Reciver<MouseEvent>() {
            @Override public void recive(final MouseEvent ev) {
                // Runs for any button, but a dragger is only installed by a left press; otherwise
                // continueDrag just counts the event and repaints.
                continueDrag(ev.getX(),ev.getY());
            }
        }));

        canvasListeners.add(SwingListener.onMouseReleased(canvas,new Reciver<MouseEvent>() {
            @Override public void recive(final MouseEvent ev) {
                // Any button's release ends the drag and clears the dragger.
                finishDrag(ev.getX(),ev.getY());
            }
        }));

        // клавиша C переключает показ контрольных точек выделенных фигур
        canvasListeners.add(SwingListener.onKeyPressed(canvas,new Reciver<KeyEvent>() {
            @Override public void recive(final KeyEvent ev) {
                if( ev.getKeyCode() == KeyEvent.VK_C ){
                    // Cleared in both directions: turning the mode off leaves it empty, and
                    // turning it on rebuilds it from the current selection.
                    controlPoints.clear();

                    boolean new_controlPointsVisible = !controlPointsVisible;
                    if( new_controlPointsVisible ){
                        // Eight colours, picked by point index modulo 8; for example, a shape's
                        // ninth point (index 8) gets colours[0] again.
                        Color [] colors = new Color[]{
                            new ColorModificator().apply(Colors.HUE_0),
                            new ColorModificator().apply(Colors.HUE_030),
                            new ColorModificator().bright(.7f).apply(Colors.HUE_060),

                            new ColorModificator().apply(Colors.HUE_090),
                            new ColorModificator().apply(Colors.HUE_120),
                            new ColorModificator().apply(Colors.HUE_180),
                            new ColorModificator().apply(Colors.HUE_210),
                            new ColorModificator().apply(Colors.HUE_240)
                        };

                        // The flag has not flipped yet, so workingSet still returns the root's
                        // direct children here; only the selected ones that are ShapeNode
                        // instances contribute points.
                        for( ShapeNode sn : Enums.enums(workingSet()).selected().as(ShapeNode.class) ){
                            List<Point2D> ptSet = sn.getControlPoints();

                            int ptIdx = -1;
                            for( Point2D p : ptSet ){
                                AffineTransform srcAt = new AffineTransform();
                                // Builds the node's transform chain onto an identity transform;
                                // each ControlPoint gets it together with its point.
                                AffineTransform at = AbstractNode.toLocal(sn, srcAt);

                                ControlPoint cp = new ControlPoint(p,at);
                                controlPoints.add(cp);

                                // Incremented before use and reset for every shape, so each
                                // shape's first point gets colours[0].
                                ptIdx++;
                                cp.setFill( colors[ ptIdx % colors.length ] );
                            }
                        }
                    }
                    // Set only after the list is built, for the reason given at the workingSet
                    // call above.
                    controlPointsVisible = new_controlPointsVisible;

                    canvas.defferdRepaint();
                }
            }
        }));

        canvasListeners.add(SwingListener.onKeyReleased(canvas,new Reciver<KeyEvent>() {
            @Override public void recive(final KeyEvent ev) {

            }
        }));
    }
    //endregion

    //region Drag
    protected Dragger moveDragger = new MoveDragger();
    protected boolean continueOnMove = false;
    /**
     * Press point in canvas pixels; continueDrag uses it to start the dragger and to hit-test when
     * nothing is selected.
     */
    protected Point2D dragStart = null;
    /**
     * Counts continueDrag calls since the last press; only the call that makes it 1 starts the
     * dragger.
     */
    protected int dragEventNum = 0;
    protected Dragger dragger = null;
    protected synchronized Dragger getDragger(){ return dragger; }
    /**
     * Fires "dragger" outside the lock, for the same reason as setCanvas.
     */
    protected void setDragger(Dragger d){
        Object old;
        Object cur;
        synchronized( this ){
            old = dragger;
            this.dragger = d;
            cur = this.dragger;
        }
        firePropertyChange("dragger",old,cur);
    }

    protected void startDrag( double x, double y ){
        // Resets the counter, so the next drag event is treated as the first again.
        dragEventNum = 0;
        dragStart = new Point2D.Double(x, y);

        Dragger d = getDragger();
        if(d!=null){
            // Gives the dragger the selected items of the working set as they stand at press time.
            d.setSelection( Enums.enums(workingSet()).selected() );
        }
    }

    protected void continueDrag( double x, double y ){
        dragEventNum++;

        Dragger d = getDragger();
        if( d !=null ){
            // Example: press at (10,10) and drags to (12,10) then (15,11). The first event selects
            // the nodes under (10,10) when nothing was selected, calls startDrag(10,10), then
            // continueDrag(12,10). The second event only calls continueDrag(15,11).
            if( dragEventNum == 1 && dragStart!=null ){
                int selectCnt = Enums.enums(workingSet()).selected().count();
                if( selectCnt < 1 ){
                    Set<GNode> nodesAtPt = nodesAtPoint(dragStart, workingSet());
                    if( !nodesAtPt.isEmpty() ){
                        // Replaces the empty selection with the nodes under the press point, so
                        // pressing on an unselected shape and dragging acts on that shape.
                        select(nodesAtPt, true, true);
                    }
                }

                d.startDrag(dragStart.getX(),dragStart.getY());
            }

            d.continueDrag(x,y);
        }

        // Reads the field once into a local, so the null check and the repaint use the same canvas
        // even if setCanvas runs meanwhile.
        Canvas canvas = this.canvas;
        if( canvas !=null )canvas.defferdRepaint();
    }

    protected void finishDrag( double x, double y ){
        Dragger d = getDragger();
        if( d !=null ){
            // The dragger gets the release point before it is cleared, so later drag events
            // without a new press reach no dragger.
            d.finishDrag(x,y);
        }
        setDragger(null);
        dragEventNum = 0;
    }
    //endregion

    //region utils

    /**
     * Возвращает текущее рабочее множество
     * @return рабочее множество
     */
    protected Iterable<GNode> workingSet(){
        // Returns empty when there is no canvas or no root. In control point mode it returns the
        // controlPoints collection itself through a raw type. Otherwise it returns only the root's
        // direct children, not deeper descendants.
        Canvas cnv = canvas;
        if( cnv == null )return Iterators.empty();

        GNode root = cnv.getRoot();
        if(root==null)return Iterators.empty();

        Collection cpoints = this.controlPoints;

        if( controlPointsVisible && cpoints!=null ){
            return cpoints;
        }

        return root.getChildrenList();
    }

    /**
     * Keeps only ContainsPoint items, maps the canvas point into each item's local space and
     * collects those that contain it, in working set order. Items whose transform cannot be
     * inverted get a null point from toLocal and are skipped.
     */
    protected Set<GNode> nodesAtPoint( Point2D mousePoint, Iterable<GNode> nodes ){
        LinkedHashSet<GNode> newSelection = new LinkedHashSet<GNode>();

        for( GNode node : Enums.filter(nodes, Enums.filters.instanceOf(ContainsPoint.class)) ){
            ContainsPoint cpt = (ContainsPoint)node;

            Point2D localPoint = toLocal(node, mousePoint);
            if( localPoint != null && cpt.contains(localPoint) ){
                newSelection.add(node);
            }
        }

        return newSelection;
    }

    protected Set<GNode> nodesAtPoint( Point2D mousePoint ){
        return nodesAtPoint( mousePoint, workingSet() );
    }

    protected Set<GNode> nodesAtPoint( MouseEvent ev ){
        return nodesAtPoint(new Point2D.Double(ev.getX(),ev.getY()), workingSet() );
    }

    /**
     * Clears flags on the whole tree, then on the working set, which in control point mode is the
     * controlPoints collection. No SelectionChanged event is fired here.
     */
    protected void resetSelection(){
        Canvas canvas = this.canvas;
        if( canvas == null )return;

        GNode root = canvas.getRoot();
        if( root == null )return;

        for( Object o : root.walk() ){
            if( o instanceof SetSelected ){
                SetSelected ss = (SetSelected)o;
                ss.setSelected(false);
            }
        }

        for( Object o : workingSet() ){
            if( o instanceof SetSelected ){
                SetSelected ss = (SetSelected)o;
                ss.setSelected(false);
            }
        }
    }

    /**
     * Walks the entire tree, whereas the counts and bounds in render look only at the working set.
     */
    protected Set<GNode> getSelection(){
        Set<GNode> selection = new LinkedHashSet<GNode>();

        Canvas canvas = this.canvas;
        if( canvas == null )return selection;

        GNode root = canvas.getRoot();
        if( root == null )return selection;

        for( GNode o : root.walk() ){
            if( o instanceof IsSelected && ((IsSelected)o).isSelected() ){
                selection.add(o);
            }
        }

        return selection;
    }

    /**
     * Fires SelectionChanged even when no flag actually changed; the event carries the selected
     * items of the working set.
     */
    protected void select( Iterable selection, boolean selected, boolean resetSelection ){
        if( resetSelection )resetSelection();

        for( Object o : selection ){
            if( o instanceof SetSelected ){
                SetSelected ss = (SetSelected)o;
                ss.setSelected(selected);
            }
        }

        fireToolEvent(new SelectionChanged(Enums.enums(workingSet()).selected()) );
    }

    protected void newSelect( final MouseEvent ev ){
        boolean isShiftDown = ev.isShiftDown();
        boolean isCtrlDown = ev.isControlDown();

        Set<GNode> nodesAtPt = nodesAtPoint(ev);

        // No modifier: replace the selection with the nodes under the cursor, or clear it when
        // there are none. The clearing path fires no event.
        if( !isShiftDown && !isCtrlDown ){
            if( nodesAtPt.size() < 1 ){
                resetSelection();
                return;
            }

            select(nodesAtPt, true, true);
            return;
        }

        if( isShiftDown && !isCtrlDown ){
            // Shift: adds the tree's current selection to the hit nodes; the reset inside select
            // then leaves exactly that union selected.
            nodesAtPt.addAll( getSelection() );

            select(nodesAtPt, true, true);
            return;
        }

        // Ctrl toggles each hit node. Example: A selected and B unselected, both under the cursor:
        // A is cleared, B is set, and two SelectionChanged events are fired.
        if( !isShiftDown && isCtrlDown ){
            Set<GNode> selection = getSelection();

            Set<GNode> toUnSelect = new LinkedHashSet<GNode>();
            Set<GNode> toSelect = new LinkedHashSet<GNode>();

            for( GNode natpt : nodesAtPt ){
                boolean selected = selection.contains(natpt);
                if( selected ){
                    toUnSelect.add(natpt);
                }else{
                    toSelect.add( natpt );
                }
            }

            if( !toUnSelect.isEmpty() ){
                select(toUnSelect, false, false);
            }

            if( !toSelect.isEmpty() ){
                select(toSelect, true, false);
            }

            return;
        }

        // Shift+Ctrl together changes nothing.
        if( isShiftDown && isCtrlDown ){
            return;
        }

    }
    //endregion

    protected Point2D toLocal( GNode node, Point2D pt ){
        // The transform chain is treated as mapping node-local coordinates to canvas coordinates,
        // so its inverse maps the mouse point into the node.
        try {
            AffineTransform at = new AffineTransform();
            AffineTransform localAt = AbstractNode.toLocal(node, at);
            localAt.invert();

            return localAt.transform(pt, null);
        } catch (NoninvertibleTransformException ex) {
            // A singular transform is logged and null is returned, which nodesAtPoint treats as no
            // hit.
            Logger.getLogger(SelectTool.class.getName()).log(Level.SEVERE, null, ex);
        }
        return  null;
    }

    @Override
    public void render( Graphics2D gs ){
        // Order sets the layering: the label first, then the bounds, then the control points on
        // top.
        renderSelectCount(gs);
        renderSelectBounds(gs);
        if( controlPointsVisible ){
            renderControlPoints(gs);
        }
    }

    protected void renderControlPoints(Graphics2D gs){
        // Unlike the other render helpers, this one throws on a null Graphics2D instead of
        // returning silently.
        if( gs==null )throw new IllegalArgumentException("gs==null");
        if( controlPoints.isEmpty() )return;

        for( ControlPoint cp : controlPoints ){
            if( cp==null )continue;
            cp.render(gs);
        }
    }

    /**
     * Returns null for a null node or a node without GetBounds; callers treat null as nothing to
     * draw. The rectangle is later transformed as node-local coordinates.
     */
    protected Rectangle2D getBoundsOf(GNode node){
        if( node==null )return null;
        if( !( node instanceof GetBounds) ){
            return null;
        }

        return ((GetBounds)node).getBounds();
    }

    /**
     * Corners are listed min-min, max-min, max-max, min-max, tracing the perimeter, each pushed
     * outward by padding. Example: rect (0,0,10,20) with padding 4 gives (-4,-4), (14,-4),
     * (14,24), (-4,24) before the transform.
     */
    protected List<Point2D> getBoundsPointsOf(GNode node, double padding){
        if( node==null )throw new IllegalArgumentException( "node == null" );

        List<Point2D> points = new LinkedList<Point2D>();

        Rectangle2D rect = getBoundsOf(node);
        if( rect==null ){
            return points;
        }

        points.add( new Point2D.Double(rect.getMinX()-padding,rect.getMinY()-padding) );
        points.add( new Point2D.Double(rect.getMaxX()+padding,rect.getMinY()-padding) );
        points.add( new Point2D.Double(rect.getMaxX()+padding,rect.getMaxY()+padding) );
        points.add( new Point2D.Double(rect.getMinX()-padding,rect.getMaxY()+padding) );

        AffineTransform at = new AffineTransform();
        at = AbstractNode.toLocal( node, at );

        // Transforming the corners, not the rectangle, keeps rotation and shear, so the result can
        // be a non-axis-aligned quadrilateral.
        for( int pi=0; pi<points.size(); pi++ ){
            Point2D pt = points.get(pi);
            pt = at.transform(pt,null);
            points.set(pi, pt);
        }

        return points;
    }

    /**
     * Four unpadded corners per node with bounds, concatenated; nodes without bounds add nothing.
     */
    protected List<Point2D> getBoundsPointsOf(Iterable<GNode> nodes){
        if( nodes==null )throw new IllegalArgumentException( "nodes == null" );

        List<Point2D> points = new LinkedList<Point2D>();

        for( GNode node : nodes ){
            Rectangle2D rect = getBoundsOf(node);
            if( rect==null )continue;

            // преобразуются только точки текущего нода
            int first = points.size();

            points.add( new Point2D.Double(rect.getMinX(),rect.getMinY()) );
            points.add( new Point2D.Double(rect.getMaxX(),rect.getMinY()) );
            points.add( new Point2D.Double(rect.getMaxX(),rect.getMaxY()) );
            points.add( new Point2D.Double(rect.getMinX(),rect.getMaxY()) );

            AffineTransform at = new AffineTransform();
            at = AbstractNode.toLocal( node, at );

            // Starts at first so earlier nodes' corners are not transformed again by this node's
            // transform.
            for( int pi=first; pi<points.size(); pi++ ){
                Point2D pt = points.get(pi);
                pt = at.transform(pt,null);
                points.set(pi, pt);
            }
        }

        return points;
    }

    protected void renderSelectBounds(Graphics2D gs){
        if(gs==null)return;

        gs.setPaint(Color.black);
        // A single dash value makes dashes and gaps both 2 units long.
        float dash[] = {2.0f};
        BasicStroke st = new BasicStroke(1.0f,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_BEVEL,
                10.0f, dash, 0.0f);
        // Paint and stroke stay set on the Graphics2D after this method returns.
        gs.setStroke(st);

        for( GNode node : Enums.enums(workingSet()).selected() ){
            // Padding of 4 keeps the dashed outline off the shape's edge; nodes without bounds
            // yield an empty list and are skipped.
            final List<Point2D> bounds = getBoundsPointsOf(node, 4);
            if( bounds!=null && bounds.size()>0 ){
                GeneralPath gpath = new GeneralPath();

                int ptIdx=-1;
                for( Point2D pt : bounds ){
                    ptIdx++;
                    if( ptIdx==0 ){
                        gpath.moveTo(pt.getX(),pt.getY());
                    }else{
                        gpath.lineTo(pt.getX(),pt.getY());
                    }
                }
                gpath.closePath();
                gs.draw(gpath);
            }
        }
    }

    private Font toolFont;

    /**
     * Created on first use and reused afterwards; the second check inside the lock stops two
     * threads from both creating it.
     */
    private Font getToolFont(){
        if( toolFont!=null )return toolFont;

        synchronized(this){
            if( toolFont!=null )return toolFont;

            toolFont = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
            return toolFont;
        }
    }

    protected void renderSelectCount( Graphics2D gs ){
        if( gs==null )return;

        // Half-transparent for the label only; it is reset to opaque SrcOver at the end, so the
        // bounds drawn next in render are opaque.
        gs.setComposite(
            AlphaComposite.SrcOver.derive(0.5f)
        );

        // Counts selected items of the working set, so in control point mode this is the number of
        // selected control points.
        int selectCount = Enums.enums(workingSet()).selected().count();
        String countMessage = "selected "+Integer.toString(selectCount);

        Font fnt = getToolFont();
        FontMetrics fntm = gs.getFontMetrics(fnt);

        Rectangle2D countRect = fntm.getStringBounds(countMessage, gs);

        double labelx = 10;
        double labely = 10;

        gs.setPaint(Color.BLACK);
        // The box is sized from the string bounds and anchored at (10,10).
        gs.fill( new Rectangle2D.Double(labelx,labely,countRect.getWidth(),countRect.getHeight()) );

        gs.setPaint(Color.WHITE);
        gs.setFont(fnt);
        // The baseline is the box top plus ascent, so the glyphs sit inside the box.
        gs.drawString( countMessage, (float)labelx, (float)labely + fntm.getAscent() );

        gs.setComposite(AlphaComposite.SrcOver);
    }

    // region select filter

    /**
     * Фильтр выделенных нодов.
     */
    public static final Predicate<GNode> selectedFilter = new Predicate<GNode>() {
        @Override public boolean validate(GNode value) {
            // Null and values without IsSelected fail the instanceof test and are rejected.
            if( value instanceof IsSelected ){
                return ((IsSelected) value).isSelected();
            }
            return false;
        }
    };

    /**
     * Возвращает выделенные ноды.
     * @param src источник из которого будут возвращены только выделенные ноды
     * @return итератор на выделенные ноды
     */
    public static Iterable<GNode> selected( Iterable<GNode> src ){
        // Throws instead of treating a null source as empty.
        if( src == null )throw new IllegalArgumentException("src == null");
        return Iterators.predicate(src, selectedFilter);
    }

    public static final NodesExtracter<GNode,GNode> childrenExtracter = new NodesExtracter<GNode, GNode>() {
        @Override
        public Iterable<GNode> extract(GNode from) {
            // Yields direct children only; the tree walkers below recurse through it.
            if( from==null )return null;
            return from.getChildrenList();
        }
    };

    /**
     * Walks the node and its descendants using childrenExtracter; a null node gives an empty
     * iterable.
     */
    public static Iterable<TreeWalk<GNode>> treeOf( GNode node ){
        if( node==null )return Iterators.empty();
        return TreeWalkItreator.createIterable(node,childrenExtracter);
    }

    public static Iterable<TreeWalk<GNode>> treeOf( GNode node, Predicate<TreeWalk<GNode>> followFilter ){
        if( node==null )return Iterators.empty();
        // Same walk, with followFilter handed to the walker.
        return TreeWalkItreator.createIterable(node,childrenExtracter,followFilter);
    }

    public static final Convertor<TreeWalk<GNode>,GNode> currentNode = new Convertor<TreeWalk<GNode>, GNode>() {
        @Override
        public GNode convert(TreeWalk<GNode> from) {
            if( from==null )return null;
            return from.currentNode();
        }
    };

    /**
     * Turns a walk into the plain sequence of visited nodes; null becomes empty.
     */
    public static Iterable<GNode> walk( Iterable<TreeWalk<GNode>> src ){
        if( src ==null )return Iterators.empty();
        return Iterators.convert(src,currentNode);
    }

    public static Iterable<GNode> single( GNode node ){
        return Iterators.single(node);
    }

    /**
     * maxLevel 0 gives nothing, 1 gives the children list directly, and null or a negative value
     * gives every descendant at any depth. Any other n gives levels 1..n; the start node is always
     * excluded.
     */
    public static final Iterable<GNode> childrenOf( GNode node, final Integer maxLevel ){
        if( node==null ){
            return Iterators.empty();
        }

        if( maxLevel!=null && maxLevel==0 ){
            return Iterators.empty();
        }

        if( maxLevel!=null && maxLevel ==1 ){
            return node.getChildrenList();
        }

        return walk( treeOf(node, new Predicate<TreeWalk<GNode>>() {
            @Override
            public boolean validate(TreeWalk<GNode> value) {
                if( value == null )return false;

                // Depth relative to the start node. Example with maxLevel 2: a child (1) and
                // grandchild (2) pass, while a great-grandchild (3) is rejected.
                int clevel = Math.abs(value.startLevel() - value.currentLevel());

                if( maxLevel==null || maxLevel<0 ){
                    return clevel > 0;
                }

                if( clevel==0 )return false;
                return clevel <= maxLevel;
            }
        }));
    }

    public static final  Predicate<GNode> instanceOf(final Class cls){
        if( cls==null )throw new IllegalArgumentException("cls==null");
        return new Predicate<GNode>() {
            @Override
            public boolean validate(GNode value) {
                if( value==null )return false;
                // isAssignableFrom lets subclasses and implementers of cls match, not only the
                // exact class.
                return cls.isAssignableFrom( value.getClass() );
            }
        };
    }

    public static Iterable<GNode> instanceOf( Iterable<GNode> src, Class cls ){
        if( src==null )throw new IllegalArgumentException("src==null");
        if( cls==null )throw new IllegalArgumentException("cls==null");
        // Both arguments are checked up front, so misuse fails here and not during iteration.
        return Iterators.predicate(src, instanceOf(cls));
    }

    // endregion

    //region Поддержка PropertyChange

    private final PropertyChangeSupport psup;

    public void addPropertyChangeListener(PropertyChangeListener lstnr){
        psup.addPropertyChangeListener(lstnr);
    }

    public void removePropertyChangeListener(PropertyChangeListener lstnr){
        psup.removePropertyChangeListener(lstnr);
    }

    public PropertyChangeListener[] getPropertyChangeListeners() {
        return psup.getPropertyChangeListeners();
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener lstnr){
        psup.addPropertyChangeListener(propertyName,lstnr);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener lstnr){
        psup.removePropertyChangeListener(propertyName,lstnr);
    }

    public PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
        return psup.getPropertyChangeListeners(propertyName);
    }

    /**
     * Used by setCanvas and setDragger to publish "canvas" and "dragger" changes.
     */
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue){
        psup.firePropertyChange(propertyName,oldValue,newValue);
    }

    public void firePropertyChange(PropertyChangeEvent evt){
        psup.firePropertyChange(evt);
    }

    public boolean hasListeners(String propertyName) {
        return psup.hasListeners(propertyName);
    }

    //endregion

    public SelectTool(){
        // Created in the constructor with this tool as the event source, before any listener can
        // be added.
        psup = new PropertyChangeSupport(this);
    }
}
