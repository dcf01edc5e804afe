/*
 * Starts an asynchronous query of phone-number rows in the contacts provider as soon as it is
 * constructed, ordered by the primary sort key with localized collation. When the query completes,
 * the inner handler turns each row that has a number into a MobileContactBean and passes the whole
 * list to the callback once. Because the query starts in the constructor, setListener has to be
 * called before the result arrives or the list is not delivered. release removes pending handler
 * messages and drops the callback.
 */
package com.garritix.brother.brotheraides.helper;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.garritix.brother.brotheraides.bean.MobileContactBean;
import com.garritix.brother.brotheraides.callback.ContactListCallback;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载联系人
 */
public class ContactLoader {
    private ContactQueryHandler queryHandler;
    private ContactListCallback listener;
    public ContactLoader(Context context) {
        // The context is used only for its ContentResolver.
        queryHandler = new ContactQueryHandler(context.getContentResolver());
        queryContacts();
    }
    /**
     * 查询联系人
     */
    private void queryContacts() {
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {ContactsContract.CommonDataKinds.Phone._ID
                , ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                , ContactsContract.CommonDataKinds.Phone.NUMBER
                , ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
                , ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                , ContactsContract.CommonDataKinds.Phone.PHOTO_ID
                , ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY};
        String order = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc";
        // Token 0 and the null cookie are not read back in onQueryComplete. A null selection asks
        // for every phone row.
        queryHandler.startQuery(0, null, uri, projection, null, null, order);
    }

    public void setListener(ContactListCallback listener) {
        this.listener = listener;
    }

    public void release() {
        if (queryHandler != null) {
            // Pending messages are removed so a result still queued is not delivered. Nulling the
            // handler makes a second release a no-op.
            queryHandler.removeCallbacksAndMessages(null);
            queryHandler = null;
        }
        listener = null;
    }

    @SuppressLint("HandlerLeak")
    private class ContactQueryHandler extends AsyncQueryHandler {
        ContactQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null cursor returns before any callback, so the listener hears nothing.
            List<MobileContactBean> contacts = new ArrayList<>();
            if(null == cursor){
                return;
            }
            String name;
            String number;

            try {
                // An empty result also skips the callback, so callers get no call at all rather
                // than an empty list.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    for (int counter = 0; counter < cursor.getCount(); counter++) {
                        cursor.moveToPosition(counter);
                        // Indexes follow the projection order: 1 is DISPLAY_NAME and 2 is NUMBER.
                        // Spaces are stripped, e.g. "138 0000 0000" becomes "13800000000". A null
                        // number is skipped.
                        name = cursor.getString(1);
                        number = cursor.getString(2);
                        if (number == null) {
                            continue;
                        }
                        number = number.replace(" ", "");
                        MobileContactBean contact = new MobileContactBean();
                        contact.userName = name;
                        contact.phone = number;
                        contacts.add(contact);
                    }

                    // The listener is read only here, after the query, so one set after
                    // construction but before completion still receives the list.
                    if (listener != null) {
                        listener.onContactsLoaded(contacts);
                    }
                }
            } catch (Exception e) {
                // An exception inside the loop skips the callback entirely. The finally block
                // closes the cursor on every path past the null check.
                ThrowableExtension.printStackTrace(e);
            }finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
    }
}
