/*
 * Mutable holder for the arguments of an authentication prompt: type, title, subtitle,
 * description, cancel button text, number of attempts and a readResultTo string. The getters carry
 * MethodInput indices 0 to 6, in declaration order.
 */
package com.fenvolia.taskerm.action.device;

import com.fenvolia.taskerm.inputoutput.MethodInput;

public final class PromptSpec {
    private AuthenticationType type;
    private String title;
    private String subtitle;
    private String description;
    private String cancelButtonText;
    private Integer numberOfAttempts;
    private String readResultTo;

    /**
     * Every field starts null and nothing here supplies defaults, so code that reads them must
     * handle null, including the boxed numberOfAttempts.
     */
    public PromptSpec() {
        this(null, null, null, null, null, null, null);
    }

    @MethodInput(getIndex = 0)
    public final AuthenticationType getType() {
        return this.type;
    }

    public final void setType(AuthenticationType authenticationType) {
        this.type = authenticationType;
    }

    @MethodInput(getIndex = 1)
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    @MethodInput(getIndex = 2)
    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(String str) {
        this.subtitle = str;
    }

    @MethodInput(getIndex = 3)
    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String str) {
        this.description = str;
    }

    @MethodInput(getIndex = 4)
    public final String getCancelButtonText() {
        return this.cancelButtonText;
    }

    public final void setCancelButtonText(String str) {
        this.cancelButtonText = str;
    }

    @MethodInput(getIndex = 5)
    public final Integer getNumberOfAttempts() {
        return this.numberOfAttempts;
    }

    public final void setNumberOfAttempts(Integer num) {
        this.numberOfAttempts = num;
    }

    @MethodInput(getIndex = 6)
    public final String getReadResultTo() {
        return this.readResultTo;
    }

    public final void setReadResultTo(String str) {
        this.readResultTo = str;
    }

    /**
     * Arguments are positional: str is the title, str2 the subtitle, str3 the description, str4
     * the cancel button text, num the number of attempts and str5 readResultTo.
     */
    public PromptSpec(AuthenticationType authenticationType, String str, String str2, String str3, String str4, Integer num, String str5) {
        this.type = authenticationType;
        this.title = str;
        this.subtitle = str2;
        this.description = str3;
        this.cancelButtonText = str4;
        this.numberOfAttempts = num;
        this.readResultTo = str5;
    }
}
