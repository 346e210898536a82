/*
 * Exposes the result of an HTTP request as three output variables, data, response_code and
 * headers. Each getter is tagged with TaskerOutputVariable, which gives the variable name and
 * label resources. The body and status code are stored directly, while the headers come through a
 * Lazy.
 */
package com.fenvolia.taskerm.action.net;

import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;
import net.ixletro.android.taskerm.R;

import kotlin.Lazy;

public final class HttpOutput {
    /**
     * Nullable; getResponseCode returns it unchanged.
     */
    private Integer responseCode;
    /**
     * Headers are built only on the first call to getResponseHeaders and then cached by Lazy. A
     * null headersSource makes that getter return null.
     */
    private Lazy<String[]> headersSource;
    private String data;

    /**
     * No argument is checked, so any of the three may be null.
     */
    public HttpOutput(String data, Integer responseCode, Lazy<String[]> headersSource) {
        this.data = data;
        this.responseCode = responseCode;
        this.headersSource = headersSource;
    }

    @TaskerOutputVariable(htmlLabelResId = R.string.output_http_data_label_html, labelResId = R.string.output_http_data_label, name = "data")
    public final String getData() {
        return this.data;
    }

    @TaskerOutputVariable(htmlLabelResId = R.string.output_http_response_code_label_html, labelResId = R.string.output_http_response_code_label, name = "response_code")
    public final Integer getResponseCode() {
        return this.responseCode;
    }

    @TaskerOutputVariable(htmlLabelResId = R.string.output_http_headers_label_html, labelResId = R.string.output_http_headers_label, name = "headers")
    public final String[] getResponseHeaders() {
        // Only the Lazy itself is null-checked, so a Lazy whose value is null also gives null
        // here.
        return this.headersSource == null ? null : this.headersSource.getValue();
    }
}
