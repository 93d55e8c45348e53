package xyz.belretra.j2d.ui;

/**
 * Компонент, у которого есть Canvas
 */
public interface GetCanvas {
    /**
     * Возвращает canvas компонента
     * @return Canvas или null
     */
    Canvas getCanvas();
}
