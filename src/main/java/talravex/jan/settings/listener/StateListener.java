package talravex.jan.settings.listener;

/**
 * Callbacks for entering, updating and leaving a state, each given the state value.
 */
public interface StateListener {
    void onStateEntered(int state);
    void onStateUpdated(int state);
    void onStateLeft(int state);
}
