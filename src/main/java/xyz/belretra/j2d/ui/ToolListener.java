package xyz.belretra.j2d.ui;

/**
 * Владельць инструмента будет получать уведомлениях от инструмента
 */
public interface ToolListener {
    /**
     * Событие происходит когда инструмент сообщает клиенту о каких либо изменениях
     * @param event событие
     */
    void toolEvent( ToolEvent event );
}
