package talravex.jan.settings.listener;

/**
 * Callbacks for a long press on a list row, a tap on its remove icon and a tap on the row, each
 * given the row's position.
 */
public interface StateListener {
    void onItemLongClick(int position);
    void onRemoveClick(int position);
    void onItemClick(int position);
}
