/*
 * Lists the device's contacts as name and phone number pairs, read row by row from the
 * phone-number table of the contacts provider.
 */
package com.selvirex.robot.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.ContactsContract

class ContactsUtils(private val context: Context) {

    data class Contact(
        val name: String,
        val phoneNumber: String
    )

    @SuppressLint("Range")
    fun getAllContacts(): List<Contact> {
        val contacts = ArrayList<Contact>()
        val contentResolver = context.contentResolver

        val cursor = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            null, null, null, null
        )

        /**
         * A null cursor yields an empty list; use closes the cursor after reading.
         */
        cursor?.use { notNullCursor ->
            while (notNullCursor.moveToNext()) {
                val name = notNullCursor.getString(notNullCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                val phoneNumber = notNullCursor.getString(notNullCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                // One entry per phone row, so a person with two numbers appears twice.
                contacts.add(Contact(name, phoneNumber))
            }
        }
        return contacts
    }
}
