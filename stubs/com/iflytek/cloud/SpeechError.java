/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud): an error of a synthesis.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String description) {
        super(description);
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
