package com.lb.library;

/**
 * Asked by long work whether to stop. This one never cancels; a caller that can cancel overrides
 * isCanceled.
 */
public class CancelController {

    public boolean isCanceled() {
        return false;
    }
}
