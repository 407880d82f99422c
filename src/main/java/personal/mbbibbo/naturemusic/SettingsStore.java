/*
 * Keeps the app's settings in static fields shared by the whole process: a power flag, a volume,
 * and for each of twelve button indexes an on/off flag and a chosen audio id, plus three fixed
 * twelve-entry tables of sound file names and icon drawables. load fills the fields from a private
 * SharedPreferences file, and save writes every field back to it. Every setter and reset calls
 * save at once, so the file follows each change. Until load runs, the fields hold Java defaults
 * and not the stored values.
 */
package personal.mbbibbo.naturemusic;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore
{
    public static boolean turnedOn = false;

    //button was turn on or off
    private static boolean button00On;
    private static boolean button10On;
    private static boolean button20On;
    private static boolean button30On;

    private static boolean button01On;
    private static boolean button11On;
    private static boolean button21On;
    private static boolean button31On;

    private static boolean button02On;
    private static boolean button12On;
    private static boolean button22On;
    private static boolean button32On;

    /**
     * Defaults to 50 when nothing is stored, and no range is enforced here.
     */
    public static int volume;

    //audio id of each button
    public static int audioId00;
    public static int audioId10;
    public static int audioId20;
    public static int audioId30;

    public static int audioId01;
    public static int audioId11;
    public static int audioId21;
    public static int audioId31;

    public static int audioId02 ;
    public static int audioId12;
    public static int audioId22;
    public static int audioId32;

    /**
     * Twelve entries, the same count and four-per-line grouping as iconResIds and
     * selectedIconResIds.
     */
    public static String[] audioFiles =
    {
            "f_1_forest.mp3",
            "f_4_moonnight_frog_owl.mp3",
            "f_7_heart.mp3",
            "f_10_bird.mp3",

            "f_2_campfire.mp3",
            "f_5_water.mp3",
            "f_8_sea.mp3",
            "f_11_insect.mp3",

            "f_3_rain.mp3",
            "f_6_alone.mp3",
            "f_9_wind_chimes.mp3",
            "f_12_bell.mp3"
    };

    //UI Files
    public static int[] iconResIds =
    {
            R.drawable.icon_forest,
            R.drawable.icon_moon,
            R.drawable.icon_heart,
            R.drawable.icon_bird,

            R.drawable.icon_campfire,
            R.drawable.icon_water,
            R.drawable.icon_waterfall,
            R.drawable.icon_insect,

            R.drawable.icon_rain,
            R.drawable.icon_leaf,
            R.drawable.icon_chimes,
            R.drawable.icon_bell,
    };

    /**
     * The selected-state drawable for each position, in the same order as iconResIds.
     */
    public static int[] selectedIconResIds =
    {
            R.drawable.icon_forest_selected,
            R.drawable.icon_moon_selected,
            R.drawable.icon_heart_selected,
            R.drawable.icon_bird_selected,

            R.drawable.icon_campfire_selected,
            R.drawable.icon_water_selected,
            R.drawable.icon_waterfall_selected,
            R.drawable.icon_insect_selected,

            R.drawable.icon_rain_selected,
            R.drawable.icon_leaf_selected,
            R.drawable.icon_chimes_selected,
            R.drawable.icon_bell_selected,
    };

    public static MusicService service;


    /**
     * Every key is read with a default, so a first run with no stored file gives turnedOn false,
     * every button off, volume 50 and every audio id 0. The file name comes from getPrefsName, the
     * same one that save writes to.
     */
    public static void load(Context context)
    {
        //get shared preference
        SharedPreferences pref = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);

        turnedOn    = pref.getBoolean("turnon",    false);
        button00On  = pref.getBoolean("btn_00",    false);
        button10On  = pref.getBoolean("btn_10",    false);
        button20On  = pref.getBoolean("btn_20",    false);
        button30On  = pref.getBoolean("btn_30",    false);

        button01On  = pref.getBoolean("btn_01",    false);
        button11On  = pref.getBoolean("btn_11",    false);
        button21On  = pref.getBoolean("btn_21",    false);
        button31On  = pref.getBoolean("btn_31",    false);

        button02On  = pref.getBoolean("btn_02",    false);
        button12On  = pref.getBoolean("btn_12",    false);
        button22On  = pref.getBoolean("btn_22",    false);
        button32On  = pref.getBoolean("btn_32",    false);

        volume      = pref.getInt("volume",        50);

        audioId00   = pref.getInt("btn_00_audio_id", 0);
        audioId10   = pref.getInt("btn_10_audio_id", 0);
        audioId20   = pref.getInt("btn_20_audio_id", 0);
        audioId30   = pref.getInt("btn_30_audio_id", 0);

        audioId01   = pref.getInt("btn_01_audio_id", 0);
        audioId11   = pref.getInt("btn_11_audio_id", 0);
        audioId21   = pref.getInt("btn_21_audio_id", 0);
        audioId31   = pref.getInt("btn_31_audio_id", 0);

        audioId02   = pref.getInt("btn_02_audio_id", 0);
        audioId12   = pref.getInt("btn_12_audio_id", 0);
        audioId22   = pref.getInt("btn_22_audio_id", 0);
        audioId32   = pref.getInt("btn_32_audio_id", 0);
    }

    //set audio id of a button
    public static void setAudioId(Context context, int btnIndex, int audioId)
    {
        // Same index-to-field mapping as setButtonOn, so btnIndex 9 sets audioId12. An index
        // outside 0–11 matches no case and changes nothing, but save still rewrites the whole
        // file.
        switch (btnIndex)
        {
            case 0:  audioId00 = audioId; break;
            case 1:  audioId10 = audioId; break;
            case 2:  audioId20 = audioId; break;
            case 3:  audioId30 = audioId; break;
            case 4:  audioId01 = audioId; break;
            case 5:  audioId11 = audioId; break;
            case 6:  audioId21 = audioId; break;
            case 7:  audioId31 = audioId; break;
            case 8:  audioId02 = audioId; break;
            case 9:  audioId12 = audioId; break;
            case 10: audioId22 = audioId; break;
            case 11: audioId32 = audioId; break;
        }
        save(context);
    }

    //set button on/off status
    public static void setButtonOn(Context context, int btnIndex, boolean isOn)
    {
        // In each field name the first digit is the index mod 4 and the second is the index
        // divided by 4. For example, 6 gives 2 and 1, so it sets button21On. save runs after the
        // switch in every case.
        switch (btnIndex) {
            case 0:  if (isOn) button00On = true; else button00On = false; break;
            case 1:  if (isOn) button10On = true; else button10On = false; break;
            case 2:  if (isOn) button20On = true; else button20On = false; break;
            case 3:  if (isOn) button30On = true; else button30On = false; break;
            case 4:  if (isOn) button01On = true; else button01On = false; break;
            case 5:  if (isOn) button11On = true; else button11On = false; break;
            case 6:  if (isOn) button21On = true; else button21On = false; break;
            case 7:  if (isOn) button31On = true; else button31On = false; break;
            case 8:  if (isOn) button02On = true; else button02On = false; break;
            case 9:  if (isOn) button12On = true; else button12On = false; break;
            case 10: if (isOn) button22On = true; else button22On = false; break;
            case 11: if (isOn) button32On = true; else button32On = false; break;
        }
        save(context);
    }

    //return button status
    public static boolean isButtonOn(Context context, int btnIndex)
    {
        // Reads only the in-memory field, never the preferences file, and does not use context.
        // Any index outside 0–11 falls through to false.
        switch (btnIndex) {
            case 0:  if (button00On) return true; break;
            case 1:  if (button10On) return true; break;
            case 2:  if (button20On) return true; break;
            case 3:  if (button30On) return true; break;
            case 4:  if (button01On) return true; break;
            case 5:  if (button11On) return true; break;
            case 6:  if (button21On) return true; break;
            case 7:  if (button31On) return true; break;
            case 8:  if (button02On) return true; break;
            case 9:  if (button12On) return true; break;
            case 10: if (button22On) return true; break;
            case 11: if (button32On) return true; break;
        }
        return false;
    }

    //clear all button status
    public static void reset(Context context)
    {
        // Clears all twelve flags and audio ids to their load defaults but leaves turnedOn and
        // volume as they are, then writes everything out.
        button00On = false;
        button10On = false;
        button20On = false;
        button30On = false;

        button01On = false;
        button11On = false;
        button21On = false;
        button31On = false;

        button02On = false;
        button12On = false;
        button22On = false;
        button32On = false;

        audioId00 = 0;
        audioId10 = 0;
        audioId20 = 0;
        audioId30 = 0;

        audioId01 = 0;
        audioId11 = 0;
        audioId21 = 0;
        audioId31 = 0;

        audioId02 = 0;
        audioId12 = 0;
        audioId22 = 0;
        audioId32 = 0;

        save(context);
    }

    /**
     * Writes all twenty-six keys in one editor. commit applies them synchronously on the calling
     * thread before it returns.
     */
    public static void save(Context context)
    {
        //Get shared preference
        SharedPreferences pref = context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("turnon",   turnedOn);
        editor.putBoolean("btn_00",   button00On);
        editor.putBoolean("btn_10",   button10On);
        editor.putBoolean("btn_20",   button20On);
        editor.putBoolean("btn_30",   button30On);

        editor.putBoolean("btn_01",   button01On);
        editor.putBoolean("btn_11",   button11On);
        editor.putBoolean("btn_21",   button21On);
        editor.putBoolean("btn_31",   button31On);

        editor.putBoolean("btn_02",   button02On);
        editor.putBoolean("btn_12",   button12On);
        editor.putBoolean("btn_22",   button22On);
        editor.putBoolean("btn_32",   button32On);

        editor.putInt("volume",       volume);

        editor.putInt("btn_00_audio_id", audioId00);
        editor.putInt("btn_10_audio_id", audioId10);
        editor.putInt("btn_20_audio_id", audioId20);
        editor.putInt("btn_30_audio_id", audioId30);

        editor.putInt("btn_01_audio_id", audioId01);
        editor.putInt("btn_11_audio_id", audioId11);
        editor.putInt("btn_21_audio_id", audioId21);
        editor.putInt("btn_31_audio_id", audioId31);

        editor.putInt("btn_02_audio_id", audioId02);
        editor.putInt("btn_12_audio_id", audioId12);
        editor.putInt("btn_22_audio_id", audioId22);
        editor.putInt("btn_32_audio_id", audioId32);
        //儲存快取
        editor.commit();
    }

    /**
     * load and save both build their file name here, so changing this suffix leaves the settings
     * stored before out of reach, and load then returns defaults.
     */
    private static String getPrefsName(Context context)
    {
        return context.getPackageName() + "+_v1.0.4";
    }
}
