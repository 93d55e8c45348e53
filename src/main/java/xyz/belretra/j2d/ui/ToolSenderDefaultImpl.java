package xyz.belretra.j2d.ui;

import java.util.Map;
import java.util.WeakHashMap;

import xyz.belretra.common.ListenersHelper;

/**
 * Слушатели ToolSenderDefault
 */
public class ToolSenderDefaultImpl {
    /**
     * Shared by every ToolSenderDefault. Weak keys let a sender be collected together with its
     * listener list once nothing else refers to it.
     */
    private static final Map<ToolSenderDefault, ListenersHelper<ToolListener, ToolEvent>> toolListenersMap =
        new WeakHashMap<>();

    /**
     * Слушатели каждого ToolSenderDefault; ключи держатся по слабой ссылке
     * @return карта: источник - его слушатели
     */
    public static Map<ToolSenderDefault, ListenersHelper<ToolListener, ToolEvent>> getToolListenersMap() {
        return toolListenersMap;
    }
}
