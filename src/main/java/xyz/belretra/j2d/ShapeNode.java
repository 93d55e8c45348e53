/*
 * A node that draws a Shape, with an optional fill and outline, under its transform; it also
 * answers hit tests and bounds and exposes the path's points for editing. Setters swap a field
 * under the node's lock, then fire a property change and a repaint outside it, and render()
 * snapshots every field under that same lock. Moving any point returned by getControlPoints()
 * rebuilds the whole path through buildPath() and setShape().
 */
package xyz.belretra.j2d;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Узел-фигура: заливка и контур в собственных координатах узла
 */
public class ShapeNode extends AbstractNode
    implements Renderable, ContainsPoint, GetBounds, IsSelected, SetSelected, GetTransform, SetTransform
{
    //<editor-fold defaultstate="collapsed" desc="Shape">
    protected Shape shape;

    public void setShape( Shape shape ) {
        Object old;
        Object cur;
        // Old and new values are read inside the lock so each event pairs them consistently, while
        // the notifications run without holding this node's lock.
        synchronized( this ){
            old = this.shape;
            this.shape = shape;
            cur = this.shape;
        }
        firePropertyChange("shape", old, cur);
        fireRepaint();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Fill">
    protected Paint fill;

    public void setFill( Paint fill ) {
        Object old;
        Object cur;
        synchronized( this ){
            old = this.fill;
            this.fill = fill;
            cur = this.fill;
        }
        firePropertyChange("fill", old, cur);
        fireRepaint();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Outline">
    protected Paint outline;

    public void setOutline( Paint outline ) {
        Object old;
        Object cur;
        synchronized( this ){
            old = this.outline;
            this.outline = outline;
            cur = this.outline;
        }
        firePropertyChange("outline", old, cur);
        fireRepaint();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Selected">
    protected boolean selected;

    @Override
    public synchronized boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected( boolean selected ) {
        boolean old;
        boolean cur;
        synchronized( this ){
            old = this.selected;
            this.selected = selected;
            cur = this.selected;
        }
        firePropertyChange("selected", old, cur);
        fireRepaint();
    }
    //</editor-fold>

    @Override
    public void render( Graphics2D gs ) {
        Shape shape;
        Paint fill;
        Paint outline;
        AffineTransform at;
        synchronized( this ){
            shape = this.shape;
            fill = this.fill;
            outline = this.outline;
            at = this.transform;
        }
        // No graphics or no shape means nothing is drawn, while a null fill or outline only skips
        // that part.
        if( gs==null || shape==null )return;

        Graphics2D g = (Graphics2D) gs.create();
        try {
            // The transform is applied to the copy first, so the shape stays in node coordinates,
            // and the fill is drawn before the outline so the outline ends up on top.
            if( at!=null )g.transform(at);
            if( fill!=null ){
                g.setPaint(fill);
                g.fill(shape);
            }
            if( outline!=null ){
                g.setPaint(outline);
                g.draw(shape);
            }
        } finally {
            g.dispose();
        }
    }

    @Override
    public boolean contains( Point2D point ) {
        // The point is tested in node coordinates without applying the transform, and a null shape
        // contains nothing.
        Shape shape = this.shape;
        return shape != null && shape.contains(point);
    }

    @Override
    public Rectangle2D getBounds() {
        Shape shape = this.shape;
        // Returns null when there is no shape; otherwise the bounds are in node coordinates,
        // without the transform.
        return shape==null ? null : shape.getBounds2D();
    }

    /**
     * Число точек в сегменте пути, по типу сегмента (PathIterator.SEG_*)
     */
    private static final int[] SEGMENT_POINTS = { 1, 1, 2, 3, 0 };

    /**
     * Точки контура фигуры, сегмент за сегментом, в собственных координатах узла.
     * Точки "живые": изменение положения точки перестраивает фигуру.
     * @return точки контура
     */
    public List<Point2D> getControlPoints() {
        final List<Point2D> points = new ArrayList<>();
        Shape shape = this.shape;
        if( shape==null )return points;

        final List<Integer> segments = new ArrayList<>();
        // A null transform reads the path in node coordinates with curves left unflattened, and
        // the winding rule is saved so the rebuilt path fills the same way.
        PathIterator pi = shape.getPathIterator(null);
        final int windingRule = pi.getWindingRule();
        double[] c = new double[6];
        for( ; !pi.isDone(); pi.next() ){
            int type = pi.currentSegment(c);
            segments.add(type);
            // SEGMENT_POINTS is indexed by the PathIterator types SEG_MOVETO (0) through SEG_CLOSE
            // (4). A path of moveTo, quadTo and close therefore yields segments 0, 2, 4 and three
            // points.
            for( int i = 0; i < SEGMENT_POINTS[type]; i++ ){
                points.add(new Point2D.Double(c[i * 2], c[i * 2 + 1]) {
                    @Override
                    public void setLocation( double x, double y ) {
                        // Each move rebuilds the path from all current points and sets it as the
                        // node's shape, firing change and repaint and replacing whatever shape the
                        // node holds at that moment.
                        super.setLocation(x, y);
                        setShape(buildPath(segments, points, windingRule));
                    }
                });
            }
        }
        return points;
    }

    private static Path2D buildPath( List<Integer> segments, List<Point2D> points, int windingRule ) {
        Path2D.Double path = new Path2D.Double(windingRule);
        // Points are consumed in the order they were added, so the list must keep its length and
        // order, or next() throws NoSuchElementException.
        Iterator<Point2D> itr = points.iterator();
        double[] c = new double[6];
        for( int type : segments ){
            for( int i = 0; i < SEGMENT_POINTS[type]; i++ ){
                Point2D pt = itr.next();
                c[i * 2] = pt.getX();
                c[i * 2 + 1] = pt.getY();
            }
            switch( type ){
                case PathIterator.SEG_MOVETO: path.moveTo(c[0], c[1]); break;
                case PathIterator.SEG_LINETO: path.lineTo(c[0], c[1]); break;
                case PathIterator.SEG_QUADTO: path.quadTo(c[0], c[1], c[2], c[3]); break;
                case PathIterator.SEG_CUBICTO: path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]); break;
                // Only SEG_CLOSE reaches this branch, and it carries no points.
                default: path.closePath();
            }
        }
        return path;
    }

    /**
     * Сообщает слушателям об изменении трансформации
     * @param from прежняя трансформация
     * @param to новая трансформация
     */
    protected void fireTransformed( AffineTransform from, AffineTransform to ) {
        // Builds the event from the two transforms exactly as passed, without copying them.
        fire2DEvent(new TransformedEvent(from, to));
    }
}
