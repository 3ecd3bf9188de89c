package talravex.jan.settings.model;

/**
 * Settings for one chart series. Only name, count and enabled come from the constructor, and name
 * has no setter.
 */
public class ChartSeries {
    String name;
    String label = "";
    String subtitle = "";
    /**
     * Scale and value fields start at 0, and labels at "", until their setters run. No ordering
     * between min, max and step is enforced.
     */
    float minScale = 0;
    float maxScale = 0;
    float stepScale = 0;
    /**
     * The 0.0f literal widens to a double 0.0.
     */
    double startValue = 0.0f;
    double endValue = 0.0f;
    double stepValue = 0;
    int count;
    private boolean enabled;

    public ChartSeries(String name, int count, boolean enabled) {
        this.name = name;
        this.count = count;
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public float getMinScale() {
        return minScale;
    }

    public int getCount() {
        return count;
    }

    public double getEndValue() {
        return endValue;
    }

    public double getStepValue() {
        return stepValue;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public float getStepScale() {
        return stepScale;
    }
    public String getSubtitle() {
        return subtitle;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setStepScale(float stepScale) {
        this.stepScale = stepScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public double getStartValue() {
        return startValue;
    }

    public void setStepValue(double stepValue) {
        this.stepValue = stepValue;
    }

   public void setStartValue(double startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(double endValue) {
        this.endValue = endValue;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
