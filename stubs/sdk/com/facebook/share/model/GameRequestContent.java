// Stand-in of the Facebook SDK for this project, not the real SDK.
package com.facebook.share.model;

/** A game request to send: message, recipients (ids joined with commas), data, action. */
public final class GameRequestContent {

    public enum ActionType {
        SEND
    }

    private final String message;
    private final String to;
    private final String data;
    private final ActionType actionType;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        to = builder.to;
        data = builder.data;
        actionType = builder.actionType;
    }

    public String getMessage() {
        return message;
    }

    public String getTo() {
        return to;
    }

    public String getData() {
        return data;
    }

    public ActionType getActionType() {
        return actionType;
    }

    /** The builder. */
    public static class Builder {
        private String message;
        private String to;
        private String data;
        private ActionType actionType;

        /** Message. */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Recipients: user ids joined with commas. */
        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        /** Data handed to the recipients with the request. */
        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        /** Action. */
        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        /** Builds the content. */
        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
