package com.ralterel.cordovaplugin.callbacks;

/*
* This interface registers a callback for cordova to be invoked when a new user is subscribed
* it passes a token to its listeners
* */
public interface UserHandlingCallback {
        /**
         * Receives the token of the user who has just subscribed.
         */
        void onNewUserSubscribed(String token);
}
