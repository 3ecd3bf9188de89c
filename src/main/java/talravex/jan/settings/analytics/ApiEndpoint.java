/*
 * Lists the remote endpoints and pairs each one with the label string that ApiClient passes along.
 */
package talravex.jan.settings.analytics;

public enum ApiEndpoint {
    SendEmail("SendEmail");

    private final String label;

    ApiEndpoint(String name) {
        this.label = name;
    }

    public String getLabel() {
        return label;
    }
}
