/*
 * Runs the whole flow under Robolectric with both device providers backed by DeviceProvider. Two
 * contacts are added, the second song (Evening Chime) is tapped and the second dialog entry is
 * picked. The test then checks that the first media row points at song2.mp3 in the cache dir and
 * that Ben's custom ringtone URI ends in that row's id.
 */
package ringtones.codebhak.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ringtones.codebhak.direct.Contact;
import ringtones.codebhak.stubs.DeviceProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tapOnASongAndPickOfAContactSetsThatContactsRingtone() {
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(DeviceProvider.class, MediaStore.AUTHORITY);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ContentResolver resolver = activity.getContentResolver();
        // Contacts are added after the activity has started; this works because onListItemClick
        // reads them again on every tap.
        UtilTest.addContact(resolver, "Ann", 1);
        Contact ben = UtilTest.addContact(resolver, "Ben", 1);
        ListView list = activity.getListView();
        // Four songs come from the raw resources; the first two titles are checked in listing
        // order.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Morning Bell", list.getAdapter().getItem(0));
        assertEquals("Evening Chime", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(1);
        // Entry 1 is Ben because contacts come back sorted by name, and both contacts have a phone
        // number.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        try (Cursor rows = UtilTest.mediaRows(resolver)) {
            rows.moveToFirst();
            assertEquals(new File(activity.getCacheDir(), "song2.mp3").getAbsolutePath(),
                    rows.getString(rows.getColumnIndex(MediaStore.MediaColumns.DATA)));
            Uri ringtone = Uri.parse(UtilTest.ringtoneOf(resolver, ben));
            // The last path segment of the ringtone URI is the media row id, which ties Ben to the
            // row made for song2.
            assertEquals(rows.getLong(rows.getColumnIndex("_id")), Long.parseLong(ringtone.getLastPathSegment()));
        }
    }
}
