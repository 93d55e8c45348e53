package xyz.belretra.j2d.ui;

/**
 * Реализация этого интерфейса подразумевает, что у компонента можно
 * установить Canvas данные которого он визуализирует
 */
public interface SetCanvas {
    /**
     * Указание canvas данные которого использует компонет
     * @param c Canvas или null
     */
    void setCanvas(Canvas c);
}
