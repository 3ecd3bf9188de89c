/*
 * Mutable holder for one resource entry: a position and a name, plus a value in one of several
 * slots. colour and drawable are ints, while string, array, dimen and integer are text. toString
 * prints every slot, so unset ones show 0 or null.
 */
package talravex.jan.settings.model;

public class ResourceInfo {
    /**
     * position is whatever setPosition was given, and nothing here ties it to a list.
     */
    private int position;
    private String name;
    /**
     * color and drawable default to 0, so an unset value reads the same as a real 0.
     */
    private int color;
    private int drawable;
    private String string;
    private String array;
    private String dimen;
    /**
     * integer is stored as text, so nothing checks that it holds a number.
     */
    private String integer;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setString(String string) {
        this.string = string;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return "ModelResource{" +
                "position=" + position +
                ", name='" + name + '\'' +
                ", color=" + color +
                ", drawable=" + drawable +
                ", string='" + string + '\'' +
                ", array='" + array + '\'' +
                ", dimen='" + dimen + '\'' +
                ", integer='" + integer + '\'' +
                '}';

    }

    public String getArray() {
        return array;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getDimen() {
        return dimen;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getInteger() {
        return integer;
    }

    public void setArray(String array) {
        this.array = array;
    }

    public void setDimen(String dimen) {
        this.dimen = dimen;
    }

    public void setInteger(String integer) {
        this.integer = integer;
    }
}
