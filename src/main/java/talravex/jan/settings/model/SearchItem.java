package talravex.jan.settings.model;

/**
 * One search suggestion: the text shown and the drawer section it opens.
 */
public class SearchItem {
    private String name;
    private int position;

    public SearchItem(String name, int position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }
}
