/*
 * Tool event that carries the selection after a change. The Enums passed in is stored and returned
 * as is.
 */
package xyz.belretra.j2d.ui;

import xyz.belretra.j2d.Enums;

/**
 * Изменилось выделение
 */
public class SelectionChanged extends ToolEvent {
    protected final Enums selection;

    public SelectionChanged( Enums selection ) {
        this.selection = selection;
    }

    /**
     * Выделенные узлы
     * @return выделение
     */
    public Enums getSelection() {
        return selection;
    }
}
