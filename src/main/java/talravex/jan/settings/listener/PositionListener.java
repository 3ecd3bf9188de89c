package talravex.jan.settings.listener;

/**
 * Callbacks for a position being changed or reset, each given the position.
 */
public interface PositionListener {
    void onPositionChanged(int pos);
    void onPositionReset(int pos);
}
