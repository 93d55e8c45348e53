/*
 * Opens an 800×600 window that shows Sample.sample1() with a SelectTool. All Swing objects are
 * built inside invokeLater, so creation happens on the event dispatch thread. Closing the window
 * exits the JVM.
 */
package xyz.belretra.j2d.ui.test;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import xyz.belretra.j2d.ui.Canvas;
import xyz.belretra.j2d.ui.SelectTool;

/**
 * Пример: окно с документом Sample.sample1() и инструментом выбора
 */
public class SampleFrame {
    public static void main( String[] args ) {
        SwingUtilities.invokeLater(() -> {
            Canvas canvas = new Canvas();
            canvas.setRoot(Sample.sample1());
            canvas.setTool(new SelectTool());

            JFrame frame = new JFrame("j2d sample");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(canvas);
            frame.setSize(800, 600);
            frame.setVisible(true);
        });
    }
}
