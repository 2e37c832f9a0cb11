/*
 * Builds the data the ringtone screens use and writes a chosen ringtone back to the device.
 * Contacts that have a phone number are read from the contacts provider. Song entries are built
 * from the fields of the generated raw-resource class and named by position, first from a bundled
 * text list and then from a fixed string array. Assigning a ringtone copies the raw resource to a
 * file once, finds or creates its media-store row, and stores that row's URI as the contact's
 * custom ringtone. The methods share no state; each uses only the Context and arguments it is
 * given.
 */
package ringtones.codebhak.start;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import mobileone.ringtone.R;
import mobileone.ringtone.RingtonesSharedPreferences;

import ringtones.codebhak.direct.Contact;
import ringtones.codebhak.direct.SongInfo;

public class Util {

    public ArrayList<Contact> getAllContact(Context context) {
        ArrayList<Contact> listContact = new ArrayList<Contact>();
        ContentResolver cr = context.getContentResolver();

        // A null projection returns every column, and sorting by display name gives the list in
        // the provider's alphabetical order.
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, ContactsContract.Contacts.DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String hasPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // Only contacts whose HAS_PHONE_NUMBER column reads exactly "1" are kept; a null
                // value or "0" drops the contact.
                if(hasPhoneNumber != null && hasPhoneNumber.equals("1")) {
                    Contact contact = new Contact();
                    // The _ID string is parsed to int, so a non-numeric value would throw
                    // NumberFormatException out of this method.
                    contact.setId(Integer.parseInt(id));
                    contact.setName(name);
                    listContact.add(contact);
                }
            }
            cursor.close();
        }
        return listContact;
    }

    public ArrayList<SongInfo> getAllSong(Context context) {
        ArrayList<SongInfo> listSong = new ArrayList<SongInfo>();
        // Each public static field of R.raw is one bundled raw resource, and the order of the
        // fields sets each entry's position in the list.
        Field[] fields=R.raw.class.getFields();
        // Display names for the entries that come right after those named from the text list; the
        // strings are used as they stand, and each entry they name is marked isKhmer.
        String[] nameKhm = {"cUlq\u00f1aMnwkRs\u00fak", "Gnus\u00dfavrIy_f\u00b5rUg",
                "BYkm\u00a8ak\u00b4xJ\u00faM\u00e1nRbBn\u00e6\u00e1Mgp\u00f8it", "kMela\u00bcbgmancit\u00fe",
                "RkmuMkUnEm\u00a8rgarNas\u00b4", "CUnGUnedIrelg", "saereb\u00bcdUg[Rt\u00davK\u00f1a",
                "RsINaminQWeBleXIjRb\u00fask,t\u00b4", "eKeP\u00f8ceyIg\u00e1t\u00b4ehIy", "RkmuM360",
                "eRBa\u00bcGUnmindUceK", "GUnEb\u00f8kehIydwgeT", "eF\u00b5cebIk.@ .GUnKg\u00b4EteP\u00f8cbg",
                "K\u00b5anes\u00f1h&k\u00beK\u00b5anbBaHa", "eKmanf\u00b5IehIy.eyIgenAeFVIGI", "dut9",
                "]ek\u00b5kkan\u00b4sIl", "xJ\u00faMGuIcwg", "s\u00f8\u00datnu\u00bc.s\u00f8\u00dat",
                "lak\u00b4mnus\u00dfm\u00f1ak\u00b4k\u00f1\u00fagcit\u00fe", "m\u00f1ak\u00b4ena\u00bcCaG\u00f1kNa",
                "eb\u00bcdUgdac\u00b4ef\u00f1r", "sMbuRtxUccit\u00feepJIeTAzansYK\u2019", "Rslaj\u00b4cn\u00de",
                "K\u00b5an\u00e9f\u00b6GUnminyM", "nwksg\u00dfar", "Garm\u00b5N_Rt\u00davkarbg",
                "mnus\u00dfEdlxJ\u00faMRslaj\u00b4muxeLIgDW", "es\u00f1h_bgEk\u00f8gk\u00f8ayEtGUnQWcab\u00b4CakarBit",
                "tamBitbgG\u00f1kk,t\u00b4eKesa\u00bc", "es\u00f1h_Edlbgx\u00f8ac", "mayLav.GUnRslaj\u00b4bg",
                "Rslaj\u00b4.EtminGacRslaj\u00b4", "karTn\u00dewgEdlK\u00b5an\u00e9f\u00b6CYb",
                "mnus\u00dfRsIcit\u00feTn\u00b4", "s\u00feab\u00b4 .rIgfUn.bgGUnRsk\u00b4TwkEP\u00f1k",
                "Rslaj\u00b4bght\u00b4cit\u00feNas\u00b4", "G\u00f1kdwg\u00e1ndwg", "dwgeTfabgnwkGUn.eBlGUnnwkeK",
                "kUnTarUbGaRkk\u00b4", "sarPaBes\u00f1h\u2019Etmincg\u00b4dwgcem\u00f8Iy",
                "eFVIem\u00a8cebIbgeP\u00f8cGUnGt\u00b4\u00e1n", "kuMeFVIy\u00a8agh\u00f1wg",
                "Catien\u00bcRslaj\u00b4EtGUn", "Qb\u00b4mansg\u00dfareTIbQb\u00b4xUccit\u00fe",
                "Tijb\u00a8\u00bcelxsuIju\u00da", "K\u00b5anes\u00f1hak\u00beGacjjwm",
                "cg\u00b4rkRsIm\u00f1ak\u00b4Edll\u00f0[bg", "Rslaj\u00b4x\u00f8\u00dcn\u00c9g[eRcIn@",
                "enAsux@manGarm\u00b5N_cg\u00b4yM", "ebIeyIgk\u00f8ayCaG\u00f1kd\u00e9T",
                "ebIGt\u00b4BIbg.etImanG\u00f1kNaRslaj\u00b4GUn", "kuMelIkTUrs&B\u00deeK.eBlenAEk,rGUn",
                "manviFIGVI.eFVI[GUnRslaj\u00b4bgm\u00fegeTot", "cg\u00b4Bak\u00b4B&n\u00a7nwgGUn",
                "suIQ\u00f1\u00dclEfrsg\u00dfareGayeK", "Qb\u00b4Rslaj\u00b4GUneTA", "mnus\u00dfsMNl\u00b4",
                "Rslaj\u00b4bgeTA", "GneGIyRsIGn", "nNanwgGUn", "Tas\u00b4K\u00f1aral\u00b4\u00e9f\u00b6", "mkBINanag?",
                "eharaTs\u00dfn_Tay", "rg\u00b4caM\u00e9f\u00b6Es\u00f0k", "laGUneTAc,aMg",
                "\u00e9f\u00b6en\u00bcxJ\u00faMerobkar", "cMerogGvsan\u00fe", "Eb\u00f8kNas\u00b4",
                "TUrs_B\u00dexuselx", "KUdN\u00b9wgxJ\u00faM", "ExEctcUlq\u00f1aM", "Gnus\u00dfavrIy_bIext\u00fe",
                "tUceGIytUcRsI", "p\u00dfgCYbRKb\u00b4Cati", "eyIges\u00b5a\u00bcnwgK\u00f1a", "bgxwgerOgGVI?",
                "raMvg\u00b4s\u00deg\u00b4cit\u00fe", "raMvg\u00b4suxsan\u00b9", "cg\u00b4\u00e1nkEn\u00dfgRkhm",
                "ehAbgmkp\u00b9aM", "\u00e9dk\u00f1\u00fag\u00e9d.EP\u00f1kk\u00f1\u00fagEP\u00f1k",
                "cg\u00b4ekItCaTwk", "KWes\u00f1heyIgeT", "epJIrR\u00e1NelIp;aQUks", "dYgenRta",
                "sk\u00b4Evgem\u00fegGUnminG\u2018ut", "enAkMela\u00bcyUr@eTA", "p;arIkelIemX", "rlkdYgcit\u00fe",
                "dgs\u00dewges\u00f1ha", "raMeTAmit\u00fe", "narICaCYr", "bTsaFukar", "Ex\u00b5rRkgp;a",
                "s\u00feayeqam"};
        RingtonesSharedPreferences pref = new RingtonesSharedPreferences(context);
        // The loop stops one short of the field count, so the last field gets no entry.
        for (int i = 0; i < fields.length-1; i++) {
            SongInfo info=new SongInfo();
            try {
                String name=fields[i].getName();
                // A field named "ringtones" gets no file name or resource, but its empty SongInfo
                // is still added at its position.
                if(!name.equals("ringtones")){
                    info.setFileName(name+".mp3");
                    // The favorite value is looked up in preferences with the file name as the
                    // key, for example "abc.mp3".
                    info.setFavorite(pref.getString(info.getFileName()));
                    // getInt(null) reads the static field's value, which is the resource id that
                    // assignRingtoneToContact later opens.
                    int ringtoneID = fields[i].getInt(null);
                    info.setAudioResource(ringtoneID);
                }

            } catch (Exception e) { }
            // Added even when reading the field throws, because the empty catch swallows the
            // error, so every field visited gets one entry.
            listSong.add(info);
        }
        InputStream inputStream = context.getResources().openRawResource(R.raw.zzzeallist);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            try {
                String line;
                int i=0;
                while((line = reader.readLine()) != null) {
                    // Line n of the list names entry n; with 10 lines, entries 0 to 9 get their
                    // names here.
                    listSong.get(i).setName(line);
                    i++;
                }
                // With 10 lines read, nameKhm[0] goes to index 10 and nameKhm[k] to index 10+k. If
                // the list runs out, get throws IndexOutOfBoundsException, the empty catch ends
                // naming, and the remaining entries keep no name.
                for(int k=0;k<nameKhm.length;k++){
                    listSong.get(i+k).setName(nameKhm[k]);
                    listSong.get(i+k).isKhmer=true;
                }
            }catch (Exception e){

            }finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){

        }
        return listSong;
    }

    /**
     * songInfo must carry the file name and audio resource set by getAllSong, and contact must
     * carry its _ID. The contact update at the end runs whatever the media-store lookup produced.
     */
    public void assignRingtoneToContact(Context context, SongInfo songInfo, Contact contact) {

        ContentValues values = new ContentValues();

        File dir = null;

        // With external storage mounted, a "Ringtones" folder is used; otherwise the app's cache
        // directory is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            dir = context.getCacheDir();
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, songInfo.getFileName());
        // An existing file is reused without copying, so the raw resource is copied at most once
        // for each file name while that file exists.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The streams are closed whether or not the copy succeeds.
            try (InputStream inputStream = context.getResources().openRawResource(songInfo.getAudioResource());
                 OutputStream outputStream = new FileOutputStream(file)) {

                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the stream, which ends the loop; each pass writes
                // only the bytes actually read.
                while ((length = inputStream.read(buffer))>0){
                        outputStream.write(buffer, 0, length);
                }

                outputStream.flush();

            } catch (Exception e) {
                // A failed copy leaves no partial file to register, so the next assignment copies again.
                file.delete();
                return;
            }
        }

        // IS_RINGTONE is in the projection so the lookup can tell whether the file is already
        // registered as a ringtone.
        String[] proj = {MediaStore.MediaColumns.DATA,BaseColumns._ID, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Audio.Media.IS_RINGTONE};
        // Matches rows whose DATA column equals the file's absolute path, which is placed inside
        // single quotes in the selection string.
        Cursor musicCursor =  context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.MediaColumns.DATA + " = '" + file.getAbsolutePath() + "'", null, null);
        boolean isRingTone = false;
        if(musicCursor!=null){
            int idColumn = musicCursor.getColumnIndex(BaseColumns._ID);
            int dataColumn = musicCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int isRingToneIndex = musicCursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
            while (musicCursor.moveToNext()) {
                String currentData = musicCursor.getString(dataColumn);
                // A row counts only when IS_RINGTONE reads "1". If several rows match, values ends
                // up holding the last one's URI, because put overwrites the earlier value.
                if(musicCursor.getString(isRingToneIndex) != null && musicCursor.getString(isRingToneIndex).equals("1")){
                    Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(currentData);
                    // The item URI is the collection URI for the path with the row's _ID appended,
                    // for example .../audio/media/42.
                    Uri finalUri = Uri.withAppendedPath(baseUri, musicCursor.getString(idColumn));
                    isRingTone = true;
                    values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, finalUri.toString());
                }
            }
            musicCursor.close();
            // No registered ringtone row was found for the file, so a new row is built and
            // inserted below.
            if (!isRingTone) {
                //scan new ringtone to find it
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                //update new ringtone
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                ContentValues contentValues = new ContentValues();
                // Rows already stored for this path are removed before the insert, so the new row
                // is not added next to an older one for the same file.
                context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + file.getAbsolutePath() + "\"", null);
                contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                contentValues.put(MediaStore.MediaColumns.TITLE, songInfo.getName());
                contentValues.put(MediaStore.MediaColumns.SIZE, file.length());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                // Marking the row as a ringtone lets the lookup above find it on the next call, so
                // the file is not inserted again.
                contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                // insert returns the new row's URI; a null return would throw NullPointerException
                // at toString.
                String uriString = context.getContentResolver().insert(uri, contentValues).toString();
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriString);
                Log.i("LOG", "uriString: " + uriString);
            }
        }
        // Writes CUSTOM_RINGTONE to the contact row whose _ID matches. If the media-store query
        // returned null, values is still empty at this point.
        context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + " = " + contact.getId(), null);
    }

    /**
     * Chooses the contacts URI by platform level: ContactsContract from Eclair (API 5) onward, and
     * the older People table before that.
     */
    public Uri getContactContentUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            return ContactsContract.Contacts.CONTENT_URI;
        } else {
            return Contacts.People.CONTENT_URI;
        }
    }
}
