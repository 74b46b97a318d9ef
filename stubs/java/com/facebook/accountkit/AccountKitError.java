/* Stand-in for Account Kit's AccountKitError. */
package com.facebook.accountkit;

public final class AccountKitError {

    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return errorType.getCode() + ": " + errorType.getMessage();
    }

    /**
     * Only one error type exists here; Account Kit's enum lists several.
     */
    public enum Type {
        LOGIN_INVALIDATED(501, "Login invalidated: no account is logged in");

        private final int code;
        private final String message;

        Type(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
