/*
 * Handles a WebView's JavaScript dialogs and console output. Alerts, confirms and prompts all go
 * through dialogAux, which builds an AlertDialog from the stored context and ties its OK, Cancel
 * and cancel actions to the page's JsResult. It keeps the dialog in a field so destroyDialog can
 * cancel it. Console messages become Message what 1 on the handler set by setHandler. destroy
 * clears both the dialog and the context, after which new dialogs are cancelled without being
 * shown.
 */
package net.ixletro.android.taskerm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

public class WebChromeClientCommon extends WebChromeClient
{
	private Handler handler = null;
	private Dialog dialog = null;
	private String elementName = null;
	private Context context = null;
	
	/**
	 * Names match ConsoleMessage.MessageLevel constants; the valueOf lookup in onConsoleMessage
	 * throws for any name not listed.
	 */
	public enum ConsoleLevel
	{
		DEBUG,
		ERROR,
		LOG,
		TIP,
		WARNING
	}
	
	/**
	 * Without a context every JavaScript dialog is logged and cancelled.
	 */
	public WebChromeClientCommon()
	{
	}
	
	public WebChromeClientCommon(Context c)
	{
		context = c;
	}
	
	/**
	 * Returns true when a dialog was shown or the result was cancelled for lack of context, and
	 * false only if an exception was thrown.
	 */
	private boolean dialogAux(final String url, 
							  final String message, 
							  boolean cancelAndNegative, 
							  final int titleCode,
							  final String promptDefault,
							  final JsResult result)
	{
		boolean ok = true;
		
		try
		{
			if (context == null)
			{
				TaskerLog.logError("WCCC", "dialogAux: no context");
				result.cancel();
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				// Only set for prompts.
				final EditText editBox;
				
				// A non-null promptDefault marks a prompt: it gets the input layout and no title,
				// while alerts and confirms get a title from urlToTitle.
				if (promptDefault != null)
				{
					LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.js_prompt, null);
					editBox = (EditText) ll.findViewById(R.id.value);
					editBox.setText(promptDefault);
					builder.setView(ll);
				}
				else
				{
					editBox = null;
					builder.setTitle(urlToTitle(url, AppResources.getString(context, titleCode)));
				}

				builder.setCancelable(true);
	
				builder.setPositiveButton(AppResources.getString(context, R.string.button_label_ok), 
										  new DialogInterface.OnClickListener()                      
										  {
											@Override
											public void onClick(DialogInterface dialog, int which) 
											{ 
												if (editBox == null)
													doConfirm(dialog, result);
												else
													doConfirm(dialog, result, editBox.getText().toString());
											} 
										  }); 
	
				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
											{
											    @Override
												public void onCancel(DialogInterface dialog) 
											    { doCancel(dialog, result); }
											});  
				
				// Only confirm and prompt get a Cancel button; for all three, back or another
				// cancel runs doCancel, so cancelling also answers the page with cancel.
				if (cancelAndNegative)
					builder.setNegativeButton(AppResources.getString(context, R.string.button_label_cancel), 
											  new DialogInterface.OnClickListener() 
											  { 
										          @Override
												  public void onClick(DialogInterface dialog, int which) 
										          { doNegative(dialog, result); }
											  }); 
				
				builder.setMessage(message); 

				dialog = builder.create(); 
				dialog.show(); 
			}
		}
            
        catch (Exception e)
        {
            ok = false;
            TaskerLog.logThrowableInfo("WCCC", "dialogAux", e);
        }

        return ok;
        
	}
	
	/**
	 * The cast holds because only prompts create editBox, and only onJsPrompt passes a non-null
	 * promptDefault.
	 */
	private void doConfirm(DialogInterface dialog, JsResult result, String text)
	{ 
		dialog.dismiss();
		((JsPromptResult) result).confirm(text);
		this.dialog = null;
	} 

	private void doConfirm(DialogInterface dialog, JsResult result)
	{ 
		dialog.dismiss();
		result.confirm();
		this.dialog = null;
	} 

	private void doNegative(DialogInterface dialog, JsResult result)
	{ 
		dialog.dismiss();
		result.cancel();
		this.dialog = null;
	} 

	private void doCancel(DialogInterface dialog, JsResult result)
	{ 
		dialog.cancel();
		result.cancel();
		this.dialog = null;
	} 

	/**
	 * Example: for about:blank with element name Main the title is Main; without a name it is the
	 * localised alert or confirm title. Any other URL, including other file: paths, is shown as
	 * is.
	 */
	private String urlToTitle(String url, String title)
	{
		String r;

		if ("about:blank".equals(url) || "file:".equals(url) || "file:///".equals(url))
			r = elementName != null ? elementName : title;
		else
			r = url;

		return r;
	}

    public void destroy()
    {
    	destroyDialog();
    	context = null;
    }
    
    public void destroyDialog()
    {
    	// Cancelling fires the listener set in dialogAux, which cancels the pending JsResult too.
    	if (dialog != null)
    	{
    		dialog.cancel();
    		dialog = null;
    	}
    }

    @Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
    	return onConsoleMessage(ConsoleLevel.valueOf(consoleMessage.messageLevel().toString()),
    			                consoleMessage.message(),
    			                consoleMessage.lineNumber());
   	}

	public boolean onConsoleMessage(ConsoleLevel level, 
							        String message,
							        int lineNumber)
    {
    	boolean r = false;
    	
    	if (handler != null)
    	{
    		Message m = handler.obtainMessage();
    		// console message
    		m.what = 1;

    		Bundle b = new Bundle();
    		// Keys m, l and r carry text, line number and level name; receivers must read the same
    		// keys.
    		b.putString("m", message);
    		b.putInt("l", lineNumber);
    		b.putString("r", level.toString());
    		m.setData(b);

    		handler.sendMessage(m);
    		r = true;
    	}

    	return r;
    }

    @Override
	public boolean onJsAlert(WebView view, 
							 String url,
							 String message,
							 JsResult result)
    {
    	return dialogAux(url, message, false, R.string.dt_alert, null, result);
    }

    @Override
	public boolean onJsConfirm(WebView view, 
						 String url,
						 String message,
						 JsResult result)
    {
    	return dialogAux(url, message, true, R.string.dt_confirm, null, result);
    }

    @Override
	public boolean onJsPrompt(WebView view, 
			 String url,
			 String message,
			 String defaultValue,
			 JsPromptResult result)
    {
    	// The title code is unused here, since prompts are built without a title.
    	return dialogAux(url, message, true, R.string.dt_alert, defaultValue, result);
    }

    public void setElementName(String name)
    {
    	elementName = name;
    }

    /**
     * A null handler makes console messages return false again.
     */
    public void setHandler(Handler handler)
    {
    	this.handler = handler;
    }
}
