package net.ixletro.android.taskerm;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact's fields, the contact named by a phone number or by its display name. Lists are null
 * when there is no such contact.
 */
public final class ContactUtil {
    private static Long findContactId(Context context, String param) {
        ContentResolver resolver = context.getContentResolver();
        Uri byNumber = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(param));
        Long id = firstLong(resolver.query(byNumber, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null));
        if (id == null)
            id = firstLong(resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
                    ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{param}, null));
        return id;
    }

    private static Long firstLong(Cursor cursor) {
        if (cursor == null)
            return null;
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static String getField(Context context, String param, String column) {
        Long id = findContactId(context, param);
        if (id == null)
            return null;
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{column},
                ContactsContract.Contacts._ID + " = ?", new String[]{String.valueOf(id)}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static List<String> getData(Context context, String param, String mimeType, String column, String typeColumn, Integer type) {
        Long id = findContactId(context, param);
        if (id == null)
            return null;
        String selection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] args = new String[]{String.valueOf(id), mimeType};
        if (type != null) {
            selection += " AND " + typeColumn + " = ?";
            args = new String[]{args[0], args[1], String.valueOf(type)};
        }
        List<String> values = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{column}, selection, args, null)) {
            while (cursor != null && cursor.moveToNext())
                if (cursor.getString(0) != null)
                    values.add(cursor.getString(0));
        }
        return values;
    }

    public static List<String> getNicknames(Context context, String param) {
        return getData(context, param, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, CommonDataKinds.Nickname.NAME, null, null);
    }

    public static List<String> getEmails(Context context, String param) {
        return getData(context, param, CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.ADDRESS, null, null);
    }

    public static List<String> getOrganisations(Context context, String param) {
        return getData(context, param, CommonDataKinds.Organization.CONTENT_ITEM_TYPE, CommonDataKinds.Organization.COMPANY, null, null);
    }

    public static List<String> getBirthdays(Context context, String param) {
        return getData(context, param, CommonDataKinds.Event.CONTENT_ITEM_TYPE, CommonDataKinds.Event.START_DATE,
                CommonDataKinds.Event.TYPE, CommonDataKinds.Event.TYPE_BIRTHDAY);
    }

    /** type: 1 home, 2 work (StructuredPostal's types). */
    public static List<String> getAddresses(Context context, String param, int type) {
        return getData(context, param, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                CommonDataKinds.StructuredPostal.TYPE, type);
    }

    public static Uri getPhotoUri(Context context, String param, boolean full) {
        String uri = getField(context, param, full ? ContactsContract.Contacts.PHOTO_URI : ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
        return uri == null ? null : Uri.parse(uri);
    }
}
