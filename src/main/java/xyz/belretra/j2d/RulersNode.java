/*
 * Draws ruler ticks along the top and left edges of the current clip, in the graphics context's
 * own coordinates, and draws nothing when there is no graphics or no clip.
 */
package xyz.belretra.j2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Линейки вдоль верхнего и левого края области рисования:
 * короткая засечка через 10 единиц, длинная с координатой через 100
 */
public class RulersNode extends AbstractNode implements Renderable {
    @Override
    public void render( Graphics2D gs ) {
        if( gs==null )return;
        Rectangle area = gs.getClipBounds();
        if( area==null )return;

        // Drawing goes to a copy so the color change stays off the caller's context, and dispose()
        // in finally frees the copy even if drawing throws.
        Graphics2D g = (Graphics2D) gs.create();
        try {
            g.setColor(Color.black);
            int top = area.y;
            int left = area.x;
            // Ticks start at the first multiple of 10 that is not left of the clip. For x 35 and
            // width 200, ceil(3.5)*10 gives 40, ticks run from 40 to 230, and 100 and 200 get long
            // ticks with labels.
            for( int x = (int) Math.ceil(left / 10.0) * 10; x <= area.x + area.width; x += 10 ){
                boolean major = x % 100 == 0;
                g.drawLine(x, top, x, top + (major ? 10 : 5));
                if( major )g.drawString(Integer.toString(x), x + 2, top + 20);
            }
            for( int y = (int) Math.ceil(top / 10.0) * 10; y <= area.y + area.height; y += 10 ){
                boolean major = y % 100 == 0;
                g.drawLine(left, y, left + (major ? 10 : 5), y);
                if( major )g.drawString(Integer.toString(y), left + 12, y + 4);
            }
        } finally {
            g.dispose();
        }
    }
}
