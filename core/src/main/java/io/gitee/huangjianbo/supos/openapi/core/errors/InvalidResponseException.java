/*
 * Carries an HTTP status code and, when the server's error body was available, its ErrorResponse,
 * and flattens both into the exception message. The four constructors differ only in whether they
 * take a plain message or an ErrorResponse and whether they wrap a cause.
 */
package io.gitee.huangjianbo.supos.openapi.core.errors;

/**
 * <p> 网络响应异常
 *
 */
public class InvalidResponseException extends ApiClientException {

    private static final long serialVersionUID = -6580153906899111391L;

    /**
     * Stays null unless one of the ErrorResponse constructors ran, so callers of
     * getErrorResponse() must handle null.
     */
    private ErrorResponse errorResponse;

    private final int statusCode;

    public InvalidResponseException(final int statusCode, final String message) {
        // For statusCode 404 and message "not found" the text reads "status=404, message=not
        // found".
        super("status=" + statusCode + ", message=" + message);
        this.statusCode = statusCode;
    }

    public InvalidResponseException(final int statusCode, final String message, final Throwable throwable) {
        // The cause's message is appended, so throwable must be non-null here.
        super("status=" + statusCode + ", message=" + message + ", exception=" + throwable.getMessage(), throwable);
        this.statusCode = statusCode;
    }

    public InvalidResponseException(final int statusCode, final ErrorResponse errorResponse) {
        // errorResponse must be non-null; its message, code and target service are inlined after
        // the status.
        super("status=" + statusCode
                + ", message=" + errorResponse.getMessage()
                + ", code=" + errorResponse.getCode()
                + ", target=" + errorResponse.getTargetService());
        this.statusCode = statusCode;
        this.errorResponse = errorResponse;
    }

    public InvalidResponseException(final int statusCode, final ErrorResponse errorResponse, final Throwable throwable) {
        super("status=" + statusCode
                + ", message=" + errorResponse.getMessage()
                + ", code=" + errorResponse.getCode()
                + ", target=" + errorResponse.getTargetService()
                + ", exception=" + throwable.getMessage(), throwable);

        this.statusCode = statusCode;
        this.errorResponse = errorResponse;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
