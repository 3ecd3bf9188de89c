/*
 * Mutable holder for one email request: a device id, language, address, body and message type,
 * each set and read separately and printed together by toString. Every field starts null, and
 * nothing here checks them.
 */
package talravex.jan.settings.model;

public class EmailRequest {
    private String deviceUuid;
    private String language;
    private String email;
    private String message;
    private String messageType;

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getEmail() {
        return email;
    }

    public String getLanguage() {
        return language;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    @Override
    public String toString() {
        // The label "ModelEmail" and the key "deviceUUID" differ from the class and field names,
        // so a log search for EmailRequest or deviceUuid will not find this output.
        return "ModelEmail{" + "deviceUUID='" + deviceUuid + '\'' + ", language='" + language + '\''
               + ", email='" + email + '\'' + ", message='" + message + '\'' + ", messageType='"
               + messageType + '\'' + '}';
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
