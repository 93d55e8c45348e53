/*
 * Builds a demo Document2D that holds a rulers node and two filled shapes, each placed by its own
 * affine transform.
 */
package xyz.belretra.j2d.ui.test;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import xyz.belretra.gui.swing.color.ColorModificator;
import xyz.belretra.j2d.Document2D;
import xyz.belretra.j2d.RulersNode;
import xyz.belretra.j2d.ShapeNode;

public class Sample {
    public static Document2D sample1(){
        Document2D doc = new Document2D();

        RulersNode r = new RulersNode();
        doc.appendChild(r);

        ShapeNode n1 = new ShapeNode();
        n1.setShape(new Ellipse2D.Double(10, 10, 300, 300));
        n1.setFill(new ColorModificator().hue(210).apply(Color.blue));
        AffineTransform at1 = new AffineTransform();
        // The ellipse spans 10 to 310 locally, so after this shift it covers 110 to 410 on both
        // axes.
        at1.translate(100, 100);
        n1.setTransform(at1);
        doc.appendChild(n1);

        ShapeNode n2 = new ShapeNode();
        n2.setShape(new Rectangle2D.Double(-10, -10, 50, 50));
        n2.setFill(new ColorModificator().hue(210).apply(Color.blue));
        AffineTransform at2 = new AffineTransform();
        at2.translate(300, 50);
        // Transforms concatenate, so each point is first rotated by π/6 (30 degrees) about the
        // local origin, which lies inside the square spanning -10 to 40, and then moved by (300,
        // 50).
        at2.rotate( Math.PI/6 );
        n2.setTransform(at2);
        doc.appendChild(n2);

        return doc;
    }
}
