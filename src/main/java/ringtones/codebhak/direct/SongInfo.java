/*
 * Mutable holder for one bundled song: its raw file name, display title, favourite value, raw
 * resource id and a public Khmer flag, each set on its own with no checks.
 */
package ringtones.codebhak.direct;

public class SongInfo {

    private String fileName;
    private String name;
    /**
     * Kept as the stored preference string rather than a boolean; the tests expect "1" for a
     * marked song and null for a song with no entry.
     */
    private String favorite;
    /**
     * Raw resource id; the tests set zero so that opening the resource fails.
     */
    private int audioResource;
    public boolean isKhmer;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public int getAudioResource() {
        return audioResource;
    }

    public void setAudioResource(int audioResource) {
        this.audioResource = audioResource;
    }
}
