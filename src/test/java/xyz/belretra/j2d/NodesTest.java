/*
 * Tests for the node model: tree order, parent and child queries, local-to-global mapping, Enums
 * filters and tree walks, document selection, shape rendering and hit testing, control points that
 * edit a shape's geometry, and ruler drawing. The fixture tree is doc → parent (translated by
 * 100,0) → child (scaled by 2), plus a sibling named other with no transform. JUnit creates a new
 * instance for each test method, so the constructor rebuilds this tree fresh every time.
 */
package xyz.belretra.j2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import xyz.belretra.collection.iterators.TreeWalkType;
import xyz.belretra.j2d.ui.test.Sample;

import static org.junit.Assert.*;

public class NodesTest {
    private final Document2D doc = new Document2D();
    private final ShapeNode parent = shape(new Rectangle2D.Double(0, 0, 10, 10), AffineTransform.getTranslateInstance(100, 0));
    private final ShapeNode child = shape(new Rectangle2D.Double(0, 0, 10, 10), AffineTransform.getScaleInstance(2, 2));
    private final ShapeNode other = shape(new Rectangle2D.Double(0, 0, 10, 10), null);

    public NodesTest() {
        doc.appendChild(parent);
        parent.appendChild(child);
        doc.appendChild(other);
    }

    private static ShapeNode shape( Rectangle2D rect, AffineTransform at ) {
        ShapeNode n = new ShapeNode();
        n.setShape(rect);
        n.setTransform(at);
        return n;
    }

    private static <A> List<A> list( Iterable<A> src ) {
        List<A> res = new ArrayList<>();
        for( A a : src )res.add(a);
        return res;
    }

    @Test
    public void treeAndGeometry() {
        // walk starts with doc itself and goes depth first, so child comes before the later
        // sibling other.
        assertEquals(Arrays.asList(doc, parent, child, other), list(doc.walk()));
        assertArrayEquals(new GNode[]{ parent, other }, doc.getChildren());

        // toLocal on child composes the child's scale and the parent's translate: (1,1) scaled by
        // 2 gives (2,2), then +100 in x gives (102,2).
        Point2D global = AbstractNode.toLocal(child, new AffineTransform()).transform(new Point2D.Double(1, 1), null);
        assertEquals(new Point2D.Double(102, 2), global);

        assertTrue(doc.isParentOf(child));
        assertTrue(child.isChildOf(parent));
        assertFalse(other.isChildOf(parent));
        assertEquals(Arrays.asList(doc, parent, child), AbstractNode.getSubpath(doc, child, null));
        // getSubpath gives null when the second node is not under the first.
        assertNull(AbstractNode.getSubpath(parent, other, null));

        List<String> changes = new ArrayList<>();
        child.addPropertyChangeListener(ev -> changes.add(ev.getPropertyName()));
        child.setTransform(new AffineTransform());
        // One setTransform call fires exactly one event, named "transform".
        assertEquals(Arrays.asList("transform"), changes);
    }

    @Test
    public void enumsQueries() {
        Enums<GNode> all = Enums.enums(doc).walk();
        // The walk counts four nodes including doc; only three of them pass selectable, and three
        // pass transformable.
        assertEquals(4, all.count());
        assertEquals(3, all.selectable().count());
        assertEquals(3, all.transformable().count());
        // as keeps only the ShapeNode instances, in walk order, so doc is dropped.
        assertEquals(Arrays.asList(parent, child, other), list(all.<ShapeNode>as(ShapeNode.class)));

        // all was built before this call, and its later queries still show the new selection
        // state.
        Enums.enums(Arrays.<GNode>asList(parent, other)).select();
        assertEquals(Arrays.asList(parent, other), list(all.selected()));
        assertEquals(Arrays.asList(child), list(all.unselected()));

        // doc passes the instanceOf branch. Of the shapes, only child is selectable and not
        // selected, so it alone passes the and branch.
        assertEquals(Arrays.asList(doc, child), list(Enums.filter(all, Enums.filters.or(
            Enums.filters.instanceOf(Document2D.class),
            Enums.filters.and(Enums.filters.selectable, Enums.filters.not(Enums.filters.selected))))));

        // Counting from doc, only child lies two levels down, so it is the only node that
        // levelEqu(2) yields.
        List<GNode> level2 = list(Enums.currentNodes(
            Enums.treeOf((GNode) doc, Enums.nodeExtract.children(), Enums.filters.levelEqu(2))));
        assertEquals(Arrays.asList(child), level2);

        // levelLess(3) lets all four nodes through. Breadth-first order visits parent and other
        // before their deeper descendant child.
        List<GNode> breadth = list(Enums.currentNodes(
            Enums.treeOf((GNode) doc, Enums.nodeExtract.children(), Enums.filters.levelLess(3), TreeWalkType.BreadthFirst)));
        assertEquals(Arrays.asList(doc, parent, other, child), breadth);
    }

    @Test
    public void documentSelection() {
        child.setSelected(true);
        other.setSelected(true);
        // The selection comes back in tree order, not in the order the flags were set.
        assertEquals(Arrays.asList(child, other), list(doc.getSelectedIterable()));

        // clearSelection also resets each node's own selected flag.
        doc.clearSelection();
        assertFalse(list(doc.getSelectedIterable()).iterator().hasNext());
        assertFalse(child.isSelected());
    }

    @Test
    public void shapeRenderAndHitTest() {
        // After the (20,20) translate, the 10×10 square covers pixels 20 to 30 on both axes.
        ShapeNode n = shape(new Rectangle2D.Double(0, 0, 10, 10), AffineTransform.getTranslateInstance(20, 20));
        n.setFill(Color.red);
        BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        n.render(g);
        g.dispose();

        // (25,25) falls inside the drawn square and turns red. (5,5) and (35,35) fall outside, so
        // they keep the image's starting black.
        assertEquals(Color.red.getRGB(), img.getRGB(25, 25));
        assertEquals(Color.black.getRGB(), img.getRGB(5, 5));
        assertEquals(Color.black.getRGB(), img.getRGB(35, 35));

        // contains and getBounds work in the shape's own coordinates. (5,5) is a hit and (25,25)
        // is not, even though the square is drawn around (25,25).
        assertTrue(n.contains(new Point2D.Double(5, 5)));
        assertFalse(n.contains(new Point2D.Double(25, 25)));
        assertEquals(new Rectangle2D.Double(0, 0, 10, 10), n.getBounds());
    }

    @Test
    public void controlPointReshapesShape() {
        ShapeNode n = shape(new Rectangle2D.Double(0, 0, 10, 10), AffineTransform.getTranslateInstance(100, 100));
        // Index 2 is the corner (10,10) in shape coordinates. Later asserts show this Point2D is
        // changed in place, so the list holds live points.
        Point2D corner = n.getControlPoints().get(2);
        assertEquals(new Point2D.Double(10, 10), corner);

        // The control point is given the node's local-to-global matrix, so its transform is in
        // global space. Setting translate(120,130) puts the corner at (120−100, 130−100) = (20,30)
        // in the node's space.
        ControlPoint cp = new ControlPoint(corner, AbstractNode.toLocal(n, new AffineTransform()));
        List<J2DEvent> events = new ArrayList<>();
        cp.add2DListener(events::add);

        cp.setTransform(AffineTransform.getTranslateInstance(120, 130));
        assertEquals(new Point2D.Double(20, 30), corner);
        assertEquals(new Rectangle2D.Double(0, 0, 20, 30), n.getBounds());
        assertTrue(n.contains(new Point2D.Double(15, 25)));

        // Changing the returned transform in place also moves the corner: +5 in x gives (25,30).
        cp.getTransform().translate(5, 0);
        assertEquals(new Point2D.Double(25, 30), corner);
        assertEquals(new Rectangle2D.Double(0, 0, 25, 30), n.getBounds());

        // By this point two events have been recorded, and the second is a ControlPointTransformed
        // that names cp.
        assertEquals(2, events.size());
        assertSame(cp, ((ControlPointTransformed) events.get(1)).getControlPoint());

        // setToTranslation on the live transform also updates the corner: (130−100, 140−100) =
        // (30,40).
        cp.getTransform().setToTranslation(130, 140);
        assertEquals(new Point2D.Double(30, 40), corner);
    }

    @Test
    public void rulersDrawTicks() {
        Document2D sample = Sample.sample1();
        RulersNode rulers = (RulersNode) sample.getChildren()[0];
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 300, 300);
        g.setClip(0, 0, 300, 300);
        rulers.render(g);
        g.dispose();

        int black = Color.black.getRGB();
        // At x=100 a black mark reaches y=8, while at x=50 it reaches y=3 but not y=8. The left
        // edge has black at y=200, and the middle stays white.
        assertEquals(black, img.getRGB(100, 8));
        assertEquals(black, img.getRGB(50, 3));
        assertNotEquals(black, img.getRGB(50, 8));
        assertEquals(black, img.getRGB(8, 200));
        assertEquals(Color.white.getRGB(), img.getRGB(150, 150));
    }
}
