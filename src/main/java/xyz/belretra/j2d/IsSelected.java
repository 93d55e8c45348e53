package xyz.belretra.j2d;

/**
 * Узел может быть выделен
 */
public interface IsSelected {
    /**
     * ShapeNode reads this under the same monitor that setSelected writes under.
     */
    boolean isSelected();
}
