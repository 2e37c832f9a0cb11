/*
 * Shows the title of every song from Util.getAllSong, and on a tap reads the contacts, lists their
 * names in a dialog and passes the tapped song and picked contact to Util.assignRingtoneToContact.
 * The adapter holds only titles, so a list position maps back to its SongInfo only because
 * listSong keeps the order the names were added in.
 */
package ringtones.codebhak.start;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import ringtones.codebhak.direct.Contact;
import ringtones.codebhak.direct.SongInfo;

/**
 * Lists the bundled songs; a tap on one offers the contacts, and the one picked gets it as ringtone.
 */
public class MainActivity extends ListActivity {

    private Util util = new Util();
    /**
     * Filled once in onCreate; onListItemClick indexes it with the tapped position.
     */
    private ArrayList<SongInfo> listSong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listSong = util.getAllSong(this);
        ArrayList<String> names = new ArrayList<String>();
        for (SongInfo song : listSong) {
            names.add(song.getName());
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, final int position, long id) {
        // Read again on every tap, so contacts added after the activity started still appear; the
        // dialog index matches this list's order.
        final ArrayList<Contact> listContact = util.getAllContact(this);
        String[] names = new String[listContact.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = listContact.get(i).getName();
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // position and which both index lists that were built in the order shown to the
                // user, so neither needs a lookup.
                util.assignRingtoneToContact(MainActivity.this, listSong.get(position), listContact.get(which));
            }
        }).show();
    }
}
