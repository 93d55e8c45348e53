/*
 * Drives SelectTool through a real Canvas by sending synthetic mouse events and calling key
 * listeners directly. It then checks the document's selection, node transforms, control points,
 * painted pixels and tool-event delivery. Each test gets a fresh sample document on a 500×500
 * canvas with the tool installed. The tests treat (260,260) as a hit on the circle, (305,70) as a
 * hit on the square, and corners such as (50,480) as empty space.
 */
package xyz.belretra.j2d.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import xyz.belretra.j2d.AbstractNode;
import xyz.belretra.j2d.Document2D;
import xyz.belretra.j2d.GNode;
import xyz.belretra.j2d.ShapeNode;
import xyz.belretra.j2d.ui.test.Sample;

import static org.junit.Assert.*;

public class SelectToolTest {
    private final Document2D doc = Sample.sample1();
    private final ShapeNode circle = (ShapeNode) doc.getChildren()[1];
    private final ShapeNode square = (ShapeNode) doc.getChildren()[2];
    private final Canvas canvas = new Canvas();
    private final SelectTool tool = new SelectTool();

    public SelectToolTest() {
        // The canvas is never placed in a window, so its size is set by hand; paintComponent fills
        // getWidth by getHeight.
        canvas.setSize(500, 500);
        canvas.setRoot(doc);
        canvas.setTool(tool);
    }

    private void mouse( int id, double x, double y, int modifiers ) {
        mouse(id, x, y, modifiers, MouseEvent.BUTTON1);
    }

    private void mouse( int id, double x, double y, int modifiers, int button ) {
        // dispatchEvent hands the event to the canvas's listeners at once, without going through
        // the event queue. MouseEvent takes int coordinates, so the doubles are rounded.
        canvas.dispatchEvent(new MouseEvent(canvas, id, 0, modifiers, (int) Math.round(x), (int) Math.round(y), 1, false, button));
    }

    private void click( double x, double y, int modifiers ) {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers);
        // A click is sent as the full press, release, click sequence.
        mouse(MouseEvent.MOUSE_CLICKED, x, y, modifiers);
    }

    private void drag( double x0, double y0, double x1, double y1 ) {
        mouse(MouseEvent.MOUSE_PRESSED, x0, y0, 0);
        // A midpoint is sent so the tool sees more than one drag step. Drag events carry
        // BUTTON1_DOWN_MASK, while press and release carry no modifiers.
        mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, x1, y1, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, x1, y1, 0);
    }

    private void keyC() {
        // The key listeners are called directly, so the event reaches them even though the canvas
        // has no keyboard focus.
        KeyEvent ev = new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_C, 'c');
        for( KeyListener l : canvas.getKeyListeners() )l.keyPressed(ev);
    }

    private static Point2D global( ShapeNode node, Point2D local ) {
        // Maps a point from the node's space to canvas coordinates using the node's full
        // local-to-global matrix.
        return AbstractNode.toLocal(node, new AffineTransform()).transform(local, null);
    }

    private static <A> List<A> list( Iterable<A> src ) {
        List<A> res = new ArrayList<>();
        for( A a : src )res.add(a);
        return res;
    }

    private List<GNode> selection() {
        return list(doc.getSelectedIterable());
    }

    @Test
    public void clickSelection() {
        List<ToolEvent> events = new ArrayList<>();
        tool.addToolListener(events::add);

        click(260, 260, 0);
        assertEquals(Arrays.asList(circle), selection());
        // The last tool event is a SelectionChanged that holds the same single node.
        assertEquals(Arrays.asList(circle), list(((SelectionChanged) events.get(events.size() - 1)).getSelection()));

        // Shift adds to the selection, and Ctrl toggles a node. Removing the circle and adding it
        // back still lists it first, because the selection is read in tree order.
        click(305, 70, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(Arrays.asList(circle, square), selection());

        click(260, 260, InputEvent.CTRL_DOWN_MASK);
        assertEquals(Arrays.asList(square), selection());
        assertEquals(Arrays.asList(square), list(((SelectionChanged) events.get(events.size() - 1)).getSelection()));

        click(260, 260, InputEvent.CTRL_DOWN_MASK);
        assertEquals(Arrays.asList(circle, square), selection());

        // A plain click on empty space clears the whole selection.
        click(50, 480, 0);
        assertEquals(Arrays.asList(), selection());
    }

    @Test
    public void dragMovesSelection() {
        // A drag that starts on the unselected circle selects it and moves it by (10,20), leaving
        // it at translate(110,120).
        drag(260, 260, 270, 280);
        assertEquals(Arrays.asList(circle), selection());
        assertEquals(AffineTransform.getTranslateInstance(110, 120), circle.getTransform());

        click(305, 70, InputEvent.SHIFT_DOWN_MASK);
        AffineTransform squareAt = new AffineTransform(square.getTransform());
        // A drag that starts on empty space still moves both selected shapes by (+10,−10), so the
        // circle goes from (110,120) to (120,110).
        drag(5, 480, 15, 470);
        assertEquals(AffineTransform.getTranslateInstance(120, 110), circle.getTransform());
        assertEquals(squareAt.getTranslateX() + 10, square.getTransform().getTranslateX(), 1e-9);
        assertEquals(squareAt.getTranslateY() - 10, square.getTransform().getTranslateY(), 1e-9);

        // A drag with the right button leaves the transform unchanged.
        mouse(MouseEvent.MOUSE_PRESSED, 400, 400, 0, MouseEvent.BUTTON3);
        mouse(MouseEvent.MOUSE_DRAGGED, 450, 450, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
        mouse(MouseEvent.MOUSE_RELEASED, 450, 450, 0, MouseEvent.BUTTON3);
        assertEquals(AffineTransform.getTranslateInstance(120, 110), circle.getTransform());
    }

    @Test
    public void controlPointsReshape() {
        click(305, 70, 0);
        // The first C shows one control point for each of the square's points, and the second C
        // hides them all.
        keyC();
        assertEquals(square.getControlPoints().size(), tool.controlPoints.size());

        // The test takes local (40,−10) to be the square's control point at index 1. Dragging it
        // by (20,10) must move that point by the same amount in canvas coordinates.
        Point2D corner = global(square, new Point2D.Double(40, -10));
        drag(corner.getX(), corner.getY(), corner.getX() + 20, corner.getY() + 10);
        Point2D moved = global(square, square.getControlPoints().get(1));
        assertEquals(corner.getX() + 20, moved.getX(), 1e-9);
        assertEquals(corner.getY() + 10, moved.getY(), 1e-9);

        keyC();
        assertTrue(tool.controlPoints.isEmpty());
        // Once the control points are hidden, a click works as plain selection again and replaces
        // the square with the circle.
        click(260, 260, 0);
        assertEquals(Arrays.asList(circle), selection());
    }

    private BufferedImage paint() {
        BufferedImage img = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setClip(0, 0, 500, 500);
        // paint is called instead of paintComponent, so the full Swing paint path draws into the
        // offscreen image.
        canvas.paint(g);
        g.dispose();
        return img;
    }

    private static boolean anyPixel( BufferedImage img, int x0, int y0, int x1, int y1, int rgb ) {
        for( int y = y0; y <= y1; y++ )
            for( int x = x0; x <= x1; x++ )
                if( (img.getRGB(x, y) & 0xFFFFFF) == rgb )return true;
        return false;
    }

    @Test
    public void painting() {
        BufferedImage before = paint();
        assertEquals(new Color(0, 128, 255).getRGB(), before.getRGB(260, 260));
        assertEquals(Color.white.getRGB(), before.getRGB(480, 480));
        // Before any selection, no pixel in row 106 between x 150 and 200 is black. After the
        // circle is selected, at least one is.
        assertFalse(anyPixel(before, 150, 106, 200, 106, 0));

        click(260, 260, 0);
        BufferedImage after = paint();
        assertTrue(anyPixel(after, 150, 106, 200, 106, 0));
        boolean labelChanged = false;
        // Passes if any pixel in the box x 10–79, y 10–23 differs between the two renders.
        for( int x = 10; x < 80; x++ )
            for( int y = 10; y < 24; y++ )
                labelChanged |= before.getRGB(x, y) != after.getRGB(x, y);
        assertTrue(labelChanged);
    }

    @Test
    public void toolEvents() {
        List<String> got = new ArrayList<>();
        ToolListener first = ev -> got.add("first " + ev);
        ToolListener second = ev -> got.add("second " + ev);
        tool.addToolListener(first);
        tool.addToolListener(second);
        assertTrue(tool.hasToolListener(second));

        // Once second is removed, only first receives anything.
        tool.removeToolListener(second);
        assertFalse(tool.hasToolListener(second));

        ToolEvent e1 = new ToolEvent();
        ToolEvent e2 = new ToolEvent();
        tool.addToolEvent(e1);
        tool.addToolEvent(e2);
        // Queued events are not delivered until fireToolEvents runs. That call then delivers them
        // in order and empties the queue.
        assertTrue(got.isEmpty());
        tool.fireToolEvents();
        assertEquals(Arrays.asList("first " + e1, "first " + e2), got);
        assertTrue(tool.getToolEventQueue().isEmpty());

        tool.removeAllToolListeners();
        // With no listeners left, fireToolEvent reaches no one, so got keeps its two entries.
        tool.fireToolEvent(e1);
        assertEquals(2, got.size());
        assertTrue(tool.getToolListeners().isEmpty());
    }

    @Test
    public void weakToolListenerGoesAway() throws InterruptedException {
        // With true as the second argument, the registration does not keep the listener alive. The
        // loop calls the garbage collector up to 50 times, with 10 ms pauses, until the list is
        // empty.
        tool.addToolListener(new ToolListener() {
            @Override public void toolEvent( ToolEvent event ) { }
        }, true);
        for( int i = 0; i < 50 && !tool.getToolListeners().isEmpty(); i++ ){
            System.gc();
            Thread.sleep(10);
        }
        assertTrue(tool.getToolListeners().isEmpty());
    }

    @Test
    public void treeHelpers() {
        Document2D tree = new Document2D();
        ShapeNode a = new ShapeNode();
        ShapeNode b = new ShapeNode();
        ShapeNode c = new ShapeNode();
        ShapeNode d = new ShapeNode();
        tree.appendChild(a);
        a.appendChild(b);
        b.appendChild(c);
        tree.appendChild(d);

        // A depth of 0 gives no nodes, 1 gives direct children, 2 adds grandchildren, and null
        // sets no limit. Each result comes in depth-first order.
        assertEquals(Arrays.asList(), list(SelectTool.childrenOf(tree, 0)));
        assertEquals(Arrays.asList(a, d), list(SelectTool.childrenOf(tree, 1)));
        assertEquals(Arrays.asList(a, b, d), list(SelectTool.childrenOf(tree, 2)));
        assertEquals(Arrays.asList(a, b, c, d), list(SelectTool.childrenOf(tree, null)));

        b.setSelected(true);
        // selected keeps only the nodes whose selected flag is set.
        assertEquals(Arrays.asList(b), list(SelectTool.selected(tree.walk())));
    }

    @Test
    public void findCanvas() {
        ShapeNode deep = new ShapeNode();
        circle.appendChild(deep);
        // The new node finds the canvas through its ancestors, because setRoot attached the
        // document to it.
        assertSame(canvas, Canvas.findCanvas(deep));
        assertSame(canvas, deep.findCanvas());

        canvas.setRoot(new Document2D());
        // Replacing the root detaches the old document, so nodes under it no longer find a canvas.
        assertNull(Canvas.findCanvas(deep));
    }
}
