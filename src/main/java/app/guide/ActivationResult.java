/*
 * Reply of the device activation restore: the code found for this device (null when refused)
 * and the server's message. The same pair as RestoreResult, with the message also read as
 * getMessage().
 */
package app.guide;

import app.ui.RestoreResult;

public final class ActivationResult extends RestoreResult {
    public ActivationResult(String code, String msg) {
        super(code, msg);
    }

    public String getMessage() {
        return msg;
    }
}
