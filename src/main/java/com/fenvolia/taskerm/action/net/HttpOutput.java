package com.fenvolia.taskerm.action.net;

import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;

import kotlin.Lazy;

public final class HttpOutput {
    private Integer responseCode;
    /**
     * Headers are built only on the first call to getResponseHeaders and then cached by Lazy. A
     * null headersSource makes that getter return null.
     */
    private Lazy<String[]> headersSource;
    private String data;

    /**
     * The output variable names are data, response_code and headers.
     */
    @TaskerOutputVariable(htmlLabelResId = 2131168067, labelResId = 2131166882, name = "data")
    public final String getData() {
        return this.data;
    }

    @TaskerOutputVariable(htmlLabelResId = 2131168069, labelResId = 2131168068, name = "response_code")
    public final Integer getResponseCode() {
        return this.responseCode;
    }

    @TaskerOutputVariable(htmlLabelResId = 2131168071, labelResId = 2131168070, name = "headers")
    public final String[] getResponseHeaders() {
        return this.headersSource == null ? null : this.headersSource.getValue();
    }
}
