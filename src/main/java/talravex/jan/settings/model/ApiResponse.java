/*
 * Result of an API call: a status code with optional data, or an error message taken from an
 * exception.
 */
package talravex.jan.settings.model;

public class ApiResponse {

    public int code;
    public int status;
    public String data;
    public String error;

    public boolean isSuccess() {
        // Only 2xx counts as success. The exception constructor leaves status at 0, so such a
        // response is never a success.
        return status >= 200 && status < 300;
    }

    @Override
    public String toString() {
        return "ModelApiCall{" +
                "code=" + code +
                ", data=" + (data == null ? "IS NULL" : data) +
                ", error='" + (error != null ? error : "IS NULL") + '\'' +
                '}';
    }

    public ApiResponse(int code, int status) {
        this.status = status;
        this.code = code;
    }

    public ApiResponse(int code, int status, String data) {
        this.status = status;
        this.code = code;
        this.data = data;
    }

    public ApiResponse(int code, Exception e) {
        this.code = code;
        this.error = e.getMessage();
    }

}
