/*
 * Converts notification message bundles into MessagingStyle messages and reads locale lists from a
 * Configuration, with thin wrappers for drag-and-drop and for setting locales. getMessageTexts
 * feeds an array of parcelables through messagesFromBundles, which drops any entry
 * messageFromBundle cannot turn into a message, and then keeps only each message's text.
 */
package net.ixletro.android.taskerm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.ClipData;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * helper for API 24 or later
 */
@TargetApi(Build.VERSION_CODES.N)
public class CompatHelper
{
    /**
     * The output keeps the input order but can be shorter, because non-Bundle entries and bundles
     * without text and time are dropped. The array must not be null.
     */
    static List<Notification.MessagingStyle.Message> messagesFromBundles(Parcelable[] parcelables)
    {
        List<Notification.MessagingStyle.Message> result = new ArrayList<>(parcelables.length);

        for (int i = 0; i < parcelables.length; i++)
        {
            if (parcelables[i] instanceof Bundle)
            {
                Notification.MessagingStyle.Message message = messageFromBundle((Bundle) parcelables[i]);

                if (message != null)
                    result.add(message);
            }
        }
        return result;
    }

    static Notification.MessagingStyle.Message messageFromBundle(Bundle b)
    {
        Notification.MessagingStyle.Message result = null;

        try
        {
            // Both text and time are required. Sender is optional and passes as null when absent,
            // and type and uri are attached only when both are present.
            if (b.containsKey("text") && b.containsKey("time"))
            {
                result = new Notification.MessagingStyle.Message(
                        b.getCharSequence("text"), b.getLong("time"), b.getCharSequence("sender"));

                if (b.containsKey("type") && b.containsKey("uri"))
                {
                    // If the uri value is not a Uri, the cast throws and the message already built
                    // is returned without data; a ClassCastException before construction leaves
                    // the result null.
                    result.setData(b.getString("type"), (Uri) b.getParcelable("uri"));
                }
            }
        }
        catch (ClassCastException e)
        {
        }

        return result;
    }

    public static String[] getMessageTexts(Parcelable[] messageBundles)
    {
        String[] result;

        // A null array gives an empty array, never null.
        if (messageBundles != null)
        {
            List<Notification.MessagingStyle.Message> messages = messagesFromBundles(messageBundles);
            result = new String[messages.size()];
            int i = 0;
            for (Notification.MessagingStyle.Message message : messages)
            {
                result[i++] = StorageUtil.asString(message.getText());
            }
        }
        else
            result = new String[0];

        return result;
    }

    public static String[] getLocaleLanguages(Configuration configuration)
    {
        LocaleList ll = configuration.getLocales();
        // Languages come out in the list's order, so a configuration with en-US then fr-FR yields
        // {"en", "fr"}.
        String[] result = new String[ll.size()];
        for (int i = 0; i < ll.size(); i++)
            result[i] = ll.get(i).getLanguage();

        return result;
    }

    public static Locale getPrimaryLocale(Configuration configuration)
    {
        return configuration.getLocales().get(0);
    }

    public static void startDrag(View view, ClipData clipData, View.DragShadowBuilder dsb, Object localState, int flags)
    {
        view.startDragAndDrop(clipData, dsb, localState, flags);
    }

    public static void setLocales(Configuration conf, Locale[] locales)
    {
        conf.setLocales(new LocaleList(locales));
    }
}
