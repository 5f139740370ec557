// Stand-in for the Facebook SDK's FacebookRequestError: why a Graph request of the stand-in
// Graph (FacebookGraph) failed (only the members this project calls).
package com.facebook;

public class FacebookRequestError {
    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: " + errorMessage + "}";
    }
}
