package com.fenvolia.taskerm.keyboard;

public final class KeyCodeCondition extends InputCondition {
    private final int keyCode;

    @Override
    public boolean matches(final InputConnectionSender inputSender) {
        // The condition holds exactly when commitAction returns true for the stored code.
        return inputSender.commitAction(keyCode);
    }

    public KeyCodeCondition(final int keyCode) {
        super(null);
        this.keyCode = keyCode;
    }
}
