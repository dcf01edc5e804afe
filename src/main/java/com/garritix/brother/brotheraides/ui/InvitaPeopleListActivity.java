/*
 * Reads the name and number of every phone entry in the device contacts, sorted by display name,
 * and lists them. Tapping a row opens an SMS app addressed to that number with the invitation text
 * filled in. A contact with several numbers appears once per number. When reading the contacts
 * throws a SecurityException, the list stays empty and the empty view is shown.
 */
package com.garritix.brother.brotheraides.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts, each with the number to invite: a tap writes them an SMS inviting them to
 * the app.
 */
public class InvitaPeopleListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite_people_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText("邀请好友");
    }

    @Override
    public void initData() {
        List<String[]> contacts = new ArrayList<>();
        // try-with-resources closes the cursor at the end; a null cursor is allowed there and is
        // checked in the loop condition.
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                // Rows without a number are skipped, and spaces are removed so the number fits
                // into the smsto: address.
                if (cursor.getString(1) != null) {
                    // Each entry is {name, number}; convert and the click listener read indexes 0
                    // and 1.
                    contacts.add(new String[]{cursor.getString(0), cursor.getString(1).replace(" ", "")});
                }
            }
        } catch (SecurityException e) {
            // no permission to read the contacts: the list stays empty
        }
        TextView emptyView = (TextView) findViewById(R.id.tv_invite_empty);
        emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        ListView list = (ListView) findViewById(R.id.lv_invite_people);
        final BaseListAdapter<String[]> adapter = new BaseListAdapter<String[]>(this, contacts, R.layout.invite_people_item) {
            @Override
            public void convert(ViewHolder holder, String[] contact, int position) {
                holder.setText(R.id.tv_invite_name, contact[0]);
                holder.setText(R.id.tv_invite_phone, contact[1]);
            }
        };
        list.setAdapter(adapter);
        // The item is read back from the adapter by position, so the SMS goes to the number shown
        // in the tapped row.
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + adapter.getItem(position)[1]))
                        .putExtra("sms_body", getString(R.string.invite_contacts_sms))));
    }
}
