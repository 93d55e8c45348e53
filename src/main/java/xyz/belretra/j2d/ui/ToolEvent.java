package xyz.belretra.j2d.ui;

/**
 * Базовое событие инструмента
 */
public class ToolEvent {
}
