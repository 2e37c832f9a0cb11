package ringtones.codebhak.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.ContactsContract;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ringtones.codebhak.direct.SongInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Util util = new Util();

    @Test
    public void getAllSongListsEverySongWithItsBytesNamesAndFavourite() throws Exception {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .edit().putString("song2.mp3", "1").commit();

        ArrayList<SongInfo> songs = util.getAllSong(context);

        assertEquals(4, songs.size());
        String[] names = {"Morning Bell", "Evening Chime", "cUlq\u00f1aMnwkRs\u00fak", "Gnus\u00dfavrIy_f\u00b5rUg"};
        for (int i = 0; i < 4; i++) {
            SongInfo song = songs.get(i);
            assertEquals("song" + (i + 1) + ".mp3", song.getFileName());
            assertEquals(names[i], song.getName());
            assertEquals(i >= 2, song.isKhmer);
            try (InputStream in = context.getResources().openRawResource(song.getAudioResource())) {
                assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw", song.getFileName())), in.readAllBytes());
            }
        }
        assertEquals("1", songs.get(1).getFavorite());
        assertEquals(null, songs.get(0).getFavorite());
    }

    @Test
    public void getContactContentUriIsTheContactsTable() {
        assertEquals(ContactsContract.Contacts.CONTENT_URI, util.getContactContentUri());
    }
}
