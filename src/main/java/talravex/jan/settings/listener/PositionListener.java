package talravex.jan.settings.listener;

/**
 * Callbacks for a tap and a long press on a list row, each given the row's position.
 */
public interface PositionListener {
    void onItemLongClick(int pos);
    void onItemClick(int pos);
}
