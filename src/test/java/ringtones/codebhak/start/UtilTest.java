/*
 * Tests Util against DeviceProvider-backed contacts and media tables, which are registered again
 * before each test, and against the real files under src/main/res/raw. Static helpers insert a
 * contact, read a contact's custom ringtone and list media rows by id; MainActivityTest reuses
 * them. The tests cover song listing with favourites read from shared preferences, filtering and
 * sorting of contacts, copying a song and sharing one flagged media row across contacts, a retry
 * after a failed copy, copying to external storage when it is mounted, and the contacts URI.
 */
package ringtones.codebhak.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import ringtones.codebhak.direct.Contact;
import ringtones.codebhak.direct.SongInfo;
import ringtones.codebhak.stubs.DeviceProvider;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private final Util util = new Util();

    @Before
    public void setUpProviders() {
        // Both authorities use the same provider class, which chooses its table from the URI
        // authority, so contacts and media rows never mix.
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(DeviceProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Inserts a contacts row and returns a Contact whose id is the new row id parsed from the
     * returned URI; a hasPhoneNumber of 0 makes getAllContact leave the contact out.
     */
    static Contact addContact(ContentResolver resolver, String name, int hasPhoneNumber) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, hasPhoneNumber);
        Contact contact = new Contact();
        // The long row id is cast to int to fit Contact; the small ids in these tests fit.
        contact.setId((int) ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, values)));
        contact.setName(name);
        return contact;
    }

    /**
     * Returns the custom_ringtone column of the contact's row, or null when none was set;
     * try-with-resources closes the cursor before returning.
     */
    static String ringtoneOf(ContentResolver resolver, Contact contact) {
        try (Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, "_id = ?",
                new String[] {String.valueOf(contact.getId())}, null)) {
            // The contact row must exist, or there is no first row to read from.
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
        }
    }

    /**
     * Sorted by _id so the first row is the oldest one; the caller must close the cursor.
     */
    static Cursor mediaRows(ContentResolver resolver) {
        return resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "_id");
    }

    @Test
    public void getAllSongListsEverySongWithItsBytesNamesAndFavourite() throws Exception {
        // Marks song2.mp3 in the same package-named private file that RingtonesSharedPreferences
        // reads; commit writes synchronously, so getAllSong sees the value.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .edit().putString("song2.mp3", "1").commit();

        ArrayList<SongInfo> songs = util.getAllSong(context);

        assertEquals(4, songs.size());
        // The last two titles belong to the songs flagged isKhmer and are compared exactly as
        // given.
        String[] names = {"Morning Bell", "Evening Chime", "cUlq\u00f1aMnwkRs\u00fak", "Gnus\u00dfavrIy_f\u00b5rUg"};
        for (int i = 0; i < 4; i++) {
            SongInfo song = songs.get(i);
            assertEquals("song" + (i + 1) + ".mp3", song.getFileName());
            assertEquals(names[i], song.getName());
            // true only for i of 2 and 3, that is song3 and song4.
            assertEquals(i >= 2, song.isKhmer);
            try (InputStream in = context.getResources().openRawResource(song.getAudioResource())) {
                // Relative path: the test must run with the module directory as its working
                // directory.
                assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw", song.getFileName())), in.readAllBytes());
            }
        }
        // Only the key set above gives a value; song1 has no entry, so its favourite reads null.
        assertEquals("1", songs.get(1).getFavorite());
        assertEquals(null, songs.get(0).getFavorite());
    }

    @Test
    public void getAllContactKeepsContactsWithAPhoneNumberInNameOrder() {
        // Adam has no phone number and is dropped; Mia sorts before Zoe even though she was
        // inserted after her.
        Contact zoe = addContact(resolver, "Zoe", 1);
        addContact(resolver, "Adam", 0);
        Contact mia = addContact(resolver, "Mia", 1);

        ArrayList<Contact> contacts = util.getAllContact(context);

        assertEquals(2, contacts.size());
        assertEquals("Mia", contacts.get(0).getName());
        assertEquals(mia.getId(), contacts.get(0).getId());
        assertEquals("Zoe", contacts.get(1).getName());
        assertEquals(zoe.getId(), contacts.get(1).getId());
    }

    @Test
    public void assignRingtoneToContactCopiesToTheCacheDirAndSharesOneFlaggedRow() throws Exception {
        // Song 0 is Morning Bell, the title the media row must carry.
        SongInfo song = util.getAllSong(context).get(0);
        Contact first = addContact(resolver, "Ann", 1);
        Contact second = addContact(resolver, "Ben", 1);
        Contact other = addContact(resolver, "Cid", 1);
        // No mounted storage state is set here, so the copy is expected in the cache dir.
        File file = new File(context.getCacheDir(), "song1.mp3");
        // An unflagged row for the same file is replaced by a flagged one.
        ContentValues unflagged = new ContentValues();
        unflagged.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        unflagged.put(MediaStore.Audio.Media.IS_RINGTONE, 0);
        resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, unflagged);

        // Same song for two contacts: the second call must reuse the flagged row rather than add
        // another.
        util.assignRingtoneToContact(context, song, first);
        util.assignRingtoneToContact(context, song, second);

        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/song1.mp3")), Files.readAllBytes(file.toPath()));
        try (Cursor rows = mediaRows(resolver)) {
            // A single row shows both that the unflagged row was replaced and that the second
            // assignment reused the first one's row.
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(file.getAbsolutePath(), rows.getString(rows.getColumnIndex(MediaStore.MediaColumns.DATA)));
            assertEquals("Morning Bell", rows.getString(rows.getColumnIndex(MediaStore.MediaColumns.TITLE)));
            assertEquals(1, rows.getInt(rows.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)));
            Uri ringtone = Uri.parse(ringtoneOf(resolver, first));
            // The ringtone is stored as a content URI under the media authority, ending in the row
            // id.
            assertEquals(MediaStore.AUTHORITY, ringtone.getAuthority());
            assertEquals(rows.getLong(rows.getColumnIndex("_id")), ContentUris.parseId(ringtone));
        }
        assertEquals(ringtoneOf(resolver, first), ringtoneOf(resolver, second));
        // A contact that was never assigned keeps null, so the updates touch only the chosen
        // contacts.
        assertEquals(null, ringtoneOf(resolver, other));
    }

    @Test
    public void assignRingtoneToContactRecopiesAfterAFailedCopy() throws Exception {
        SongInfo song = util.getAllSong(context).get(0);
        // Same target file name as song 1 but resource id 0, so opening the resource fails.
        SongInfo missing = new SongInfo();
        missing.setFileName(song.getFileName());
        missing.setAudioResource(0);
        Contact contact = addContact(resolver, "Ann", 1);

        util.assignRingtoneToContact(context, missing, contact);
        // A failed copy must leave the contact's ringtone unset.
        assertEquals(null, ringtoneOf(resolver, contact));
        // The retry must still write the full bytes, even though the failed attempt may have left
        // a file with that name.
        util.assignRingtoneToContact(context, song, contact);

        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/song1.mp3")),
                Files.readAllBytes(new File(context.getCacheDir(), "song1.mp3").toPath()));
    }

    @Test
    public void assignRingtoneToContactCopiesToRingtonesOnMountedStorage() {
        // Mounted storage sends the copy to a Ringtones folder under the external storage
        // directory instead of the cache dir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SongInfo song = util.getAllSong(context).get(3);
        Contact contact = addContact(resolver, "Ann", 1);

        util.assignRingtoneToContact(context, song, contact);

        File file = new File(new File(Environment.getExternalStorageDirectory(), "Ringtones"), "song4.mp3");
        // Only a non-empty file is checked here; byte equality is covered by the cache-dir tests.
        assertTrue(file.length() > 0);
        try (Cursor rows = mediaRows(resolver)) {
            rows.moveToFirst();
            assertEquals(file.getAbsolutePath(), rows.getString(rows.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
    }

    @Test
    public void getContactContentUriIsTheContactsTable() {
        assertEquals(ContactsContract.Contacts.CONTENT_URI, util.getContactContentUri());
    }
}
