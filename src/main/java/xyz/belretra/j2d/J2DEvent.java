package xyz.belretra.j2d;

/**
 * Базовое 2D событие
 */
public class J2DEvent {
}
