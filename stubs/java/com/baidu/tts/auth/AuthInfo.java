package com.baidu.tts.auth;

/**
 * Stand-in for the Baidu cloud speech SDK's authorisation result (see SpeechSynthesizer). The
 * licence server is not here, so authorisation always fails.
 */
public class AuthInfo {
    public boolean isOfflineSuccess() {
        return false;
    }
}
