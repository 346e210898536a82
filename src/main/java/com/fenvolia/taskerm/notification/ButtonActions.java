package com.fenvolia.taskerm.notification;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The buttons of a notification, in the order they are added to it.
 */
public final class ButtonActions extends ArrayList<NotificationButton> {
    public ButtonActions() {
    }

    public ButtonActions(NotificationButton[] buttons) {
        super(Arrays.asList(buttons));
    }
}
