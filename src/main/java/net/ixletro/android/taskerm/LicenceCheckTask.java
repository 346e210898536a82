/*
 * Sends one licence-key request to a validation server on a background thread and reacts to the
 * HTTP status on the main thread. doInBackground takes the first URL, normally one built by
 * buildUrl, performs a GET and returns a two-element array. The array holds the status code and,
 * in mode 1, the Tvl header value, with -1 for anything not obtained. onPostExecute passes the
 * array to handleResponse, which shows messages when asked and updates the stored validation
 * timestamp. It then goes to notifyResult, which tells Licence the check finished and calls the
 * optional listener.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

public class LicenceCheckTask extends AsyncTask<String, Integer, Integer[]>
{
	/**
	 * The default server address. Log lines always name this address, even when buildUrl used the
	 * override property.
	 */
	private static final String VALIDATE_URL = "https://licence.example/cgi-bin/nph-validate.cgi";

	private boolean showResult;
	private Context licenceContext;
	private int mode;

	/**
	 * mode 0 validates the key, 1 checks it (the reply's Tvl header is read), 2 releases it.
	 */
	public LicenceCheckTask(Context context, int mode, boolean showResult, ResultListener listener)
	{
		this.licenceContext = context;
		this.mode = mode;
		this.showResult = showResult;
		this.resultListener = listener;
	}

	/**
	 * The validation URL for a key; the system property taskerm.licence.url replaces the server's
	 * address.
	 */
	public static String buildUrl(String key, int mode)
	{
		// The key is URI-encoded so characters such as & or spaces can't break the query string.
		return System.getProperty("taskerm.licence.url", VALIDATE_URL) + "?key=" + android.net.Uri.encode(key) + "&mode=" + mode;
	}

    private Integer[] requestValidation(String urlString)
    {
        // Both slots start at -1, so any failure before a response leaves -1 as the status.
        // handleResponse reports that as being unable to contact the server.
        Integer[] rv = new Integer[2];

        rv[0] = -1;
        rv[1] = -1;

        HttpURLConnection connection = null;

        try
        {
            URL url = new URL(urlString);

            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestProperty("User-Agent", StorageUtil.getUserAgent(false));

            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.setDoInput(true);

            // Only a 15 second read timeout is set here; the connect timeout is left at the
            // connection's default.
            connection.setReadTimeout(15000);

            connection.connect();

            rv[0] = connection.getResponseCode();

            if (mode == 1)
                rv[1] = connection.getHeaderFieldInt("Tvl", -1);

            TaskerLog.logDebug("CheckerTask", "response: " + rv[0] + " / " + rv[1]);
        }
        catch(UnknownHostException e)
        {
            TaskerLog.logWarningMessage("CheckerTask", "unknown host: " + VALIDATE_URL, false);
        }
        catch(MalformedURLException e)
        {
            TaskerLog.logError("CheckerTask", "bad URL");
        }
        catch(SocketException e)
        {
            TaskerLog.logWarningMessage("CheckerTask", "socket error: " + VALIDATE_URL + ": " + e.getMessage(), false);
        }
        catch(ProtocolException ee)
        {
            TaskerLog.logWarningMessage("CheckerTask", "protocol error: " + VALIDATE_URL + ":" + ee.toString(), false);
        }
        catch(IOException ee)
        {
            TaskerLog.logWarningMessage("CheckerTask", "IO Error: " + VALIDATE_URL + ": " + ee.toString(), false);
        }
        catch(Exception e)
        {
            TaskerLog.logError("CheckerTask", "Unexpected exception: " + e.toString());
        }
        finally
        {
            // The connection is released in every case, including after an exception.
            if (connection != null)
                connection.disconnect();
        }

        return rv;

    }

    private void handleResponse(Integer[] result)
    {
        // Only the messages in this switch depend on showResult; the preference updates below run
        // either way.
        if (showResult)
        switch(result[0])
        {
            case 299:
                if (mode == 0)
                    StorageUtil.showMessage(licenceContext, R.string.licence_validated);
                break;

            case 500:
            case 550:
                StorageUtil.flashError(licenceContext, R.string.licence_err_server_err);
                break;

            case 400:
                StorageUtil.showMessage(licenceContext, R.string.licence_err_client);
                break;

            case 497:
                StorageUtil.showMessage(licenceContext, R.string.licence_err_client_rate);
                break;

            case -1:
                StorageUtil.flashError(licenceContext, R.string.licence_err_contact_server);
                break;

            case 498:
                StorageUtil.flashError(licenceContext, R.string.licence_err_already_bound);
                break;

            case 499:
                // The cast needs the context to be an Activity whenever a mode 0 check gets 499.
                if (mode == 0)
                    UiHelper.showResMessage((Activity) licenceContext,
                                               R.string.dialog_title_not_validated,
                                               R.string.dialog_text_not_validated_direct);
                break;

            default:
                StorageUtil.flashError(licenceContext, R.string.licence_err_server_unknown_response);
                break;
        }

        SharedPreferences prefs = licenceContext.getSharedPreferences(TaskerConstants.stateyAction, Context.MODE_PRIVATE);

            // 299 means the key is valid. The first time it is seen, the current time is stored
            // and Licence.onFirstValidation runs. In release mode (2), a 299 means the key is
            // still bound, so the release failed.
            if (result[0] == 299)
            {
                if (!prefs.contains(TaskerConstants.ProfileDefaults.vddKey))
                {
                    // don't set again
                    prefs.edit().putLong(TaskerConstants.ProfileDefaults.vddKey, System.currentTimeMillis()).commit();

                    Licence.onFirstValidation(licenceContext);
                }

                if (mode == 2)
                    StorageUtil.flashError(licenceContext, R.string.licence_msg_release_key_failed);
            }
            else if (result[0] == 499)
            {
                if (mode == 2)
                {
                    StorageUtil.showMessage(licenceContext, R.string.licence_msg_release_key_ok);

                    prefs.edit().remove(TaskerConstants.ProfileDefaults.vddKey).commit();
                }
                else if (prefs.contains(TaskerConstants.ProfileDefaults.vddKey))
                    TaskerLog.logError("CheckerTask", "server reports key no longer valid");
            }
    }

    protected void notifyResult(int mode, int result, int checkFeedback)
    {
        // Licence is told the check finished before the listener is called, and the listener may
        // be null.
        Licence.onCheckFinished();

        if (resultListener != null)
            resultListener.onResult(mode, result, checkFeedback);
    }


    protected void deliverResult(Integer[] result)
    {
        // The response is handled before notifying, so the stored timestamp is already updated
        // when the listener runs.
        handleResponse(result);

        notifyResult(mode, result[0], result[1]);
    }

    public interface ResultListener
    {
        void onResult(int mode, int result, int checkFeedback);
    }

    private ResultListener resultListener;

	@Override
	protected void onPostExecute(Integer[] result)
	{
        deliverResult(result);
    }

    /**
     * Only the first URL is used, so at least one must be passed.
     */
    public Integer[] requestValidation(String... urls) { return requestValidation(urls[0]); }

    @Override
    public Integer[] doInBackground(String... urls) { return requestValidation(urls); }

}
