package xyz.belretra.j2d.ui;

import xyz.belretra.j2d.Enums;

/**
 * Перетаскивание мышью
 */
public interface Dragger {
    /**
     * Указывает выделение, с которым работает перетаскивание
     * @param selection выделение (живое)
     */
    void setSelection( Enums selection );

    /**
     * Calls come in order: startDrag, any number of continueDrag, then finishDrag.
     */
    void startDrag( double x, double y );

    void continueDrag( double x, double y );

    void finishDrag( double x, double y );
}
