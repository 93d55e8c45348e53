package xyz.belretra.gui.swing.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Описание свойств bean для UI
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface UiBean {
    /**
     * Скрываемые свойства
     * @return имена свойств
     */
    String[] hiddenPeroperties() default {};

    /**
     * Свойство скрыто всегда
     * @return true - скрыть
     */
    boolean forceHidden() default false;
}
