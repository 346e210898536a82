package com.fenvolia.taskerm.keyboard;

public final class ModifierCondition extends InputCondition {
    private final int modifierCode;

    @Override
    public boolean matches(final InputConnectionSender inputSender) {
        // The condition holds exactly when performContextMenuAction returns true for the stored
        // code.
        return inputSender.performContextMenuAction(modifierCode);
    }

    public ModifierCondition(final int modifierCode) {
        super(null);
        this.modifierCode = modifierCode;
    }
}
