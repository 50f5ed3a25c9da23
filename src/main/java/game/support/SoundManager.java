/*
 * Wraps a SoundPool that holds seven note clips and nine effect clips, all loaded when the object
 * is built. Every play method first checks the SOUND flag in the SETTINGS preferences, which
 * defaults to true, and plays one fixed clip only when it is set. Effect clips are looked up by
 * SoundEffect ordinal, so the enum order has to match effectResIds. pause and resume pause and
 * resume all streams. The looping shake clip keeps its stream id so that stopShake can stop it.
 */
package game.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.util.Log;

import com.dralavia.fenratec.R;

import java.util.Arrays;

public class SoundManager {

    /**
     * Ordinals index effectSounds, so reordering the constants without reordering effectResIds
     * plays the wrong clips.
     */
    enum SoundEffect{
        WINNING, TIMEISUP, CORRECT, WRONGLOW, SHUFFLE, HINTLOW,
        INOTHERDIC, FINAL3, SHAKE
    };

    private SoundPool soundPool;
    private int[] noteSounds;
    private int[] effectSounds;
    /**
     * playNote takes an index into this list, 0 to 6.
     */
    private final int[] noteResIds = new int[]{
            R.raw.note1low, R.raw.note2low, R.raw.note3low,
            R.raw.note4low, R.raw.note5low, R.raw.note6low,
            R.raw.note7low
    };

    private final int[] effectResIds = new int[]{R.raw.winning, R.raw.timeup,
            R.raw.correct, R.raw.wronglow, R.raw.shuffle, R.raw.hintlow,
            R.raw.inotherdic, R.raw.final3, R.raw.shake };

    private final String soundKey = "SOUND";
    private final String settingsName = "SETTINGS";
    private final int preferenceMode = Context.MODE_PRIVATE;

    private SharedPreferences preferences;

    /**
     * context and activity refer to the same Activity; loadSounds uses context because it runs
     * before activity is assigned.
     */
    private final Activity context;

    private Activity activity;

    /**
     * The annotation silences lint's API-level check for SoundPool.Builder, which loadSounds uses.
     */
    @SuppressLint("NewApi")
    public SoundManager(Activity activity) {

        this.context = activity;
        // Load the sound
        loadSounds();
        this.activity = activity;
    }

    public void resume(){
        if (isSoundEnabled()){
            if(soundPool != null){
				soundPool.autoResume();
            }
        }

    }

    public boolean isSoundEnabled(){
        // Read on every call, so a change to the setting takes effect on the next sound.
        preferences = activity.getSharedPreferences(this.settingsName, this.preferenceMode);
        return preferences.getBoolean(soundKey, true);
    }

    public void loadSounds(){
        // At most 10 streams can play at the same time.
        soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        effectSounds = new int[this.effectResIds.length];
        Arrays.fill(this.effectSounds, -1);
        if(soundPool != null){
            for (int i = 0; i < this.effectResIds.length; i++){
                // load returns a sample id that play takes later; loading is asynchronous, so a
                // clip played too early may not sound.
                this.effectSounds[i]= soundPool.load(context, effectResIds[i], 1);
            }
            this.noteSounds = new int[this.noteResIds.length];
            for (int i = 0; i < this.noteResIds.length; i++){
                this.noteSounds[i] = soundPool.load(context, noteResIds[i], 1);
            }
        }
    }

    public void pause(){
        if(isSoundEnabled()){
            if(soundPool != null){
				// Only called while sound is enabled; with sound turned off, streams are neither
				// paused nor resumed.
				soundPool.autoPause();
            }
        }
    }

    public void playFinalTone(){
        if(isSoundEnabled()){
            if(soundPool != null){
                // Arguments are left and right volume 1, priority 1, loop 0 (play once) and rate
                // 1.
                soundPool.play(this.effectSounds[SoundEffect.FINAL3.ordinal()],1,1,1,0,1);
            }
        }
    }

    public void playTimeUp() {
        if(isSoundEnabled()){
            if(soundPool != null){
                soundPool.play(this.effectSounds[SoundEffect.TIMEISUP.ordinal()],1,1,1,0,1);
            }
        }
    }

    public void playHintLow() {
        if(isSoundEnabled()){
                if(soundPool != null){
                    soundPool.play(this.effectSounds[SoundEffect.HINTLOW.ordinal()],1,1,1,0,1);
            }
        }
    }

    public void playNotInDictionary() {
        if(isSoundEnabled()){
                if(soundPool != null){
                soundPool.play(this.effectSounds[SoundEffect.INOTHERDIC.ordinal()],1,1,1,0,1);
            }
        }
    }

    public void playNote(int n) {
        if(isSoundEnabled()){
                if(soundPool != null){
                // n outside 0..6 throws ArrayIndexOutOfBoundsException.
                soundPool.play(this.noteSounds[n],1,1,1,0,1);
            }
        }

    }


    public void playCorrect() {
        if(isSoundEnabled()){
                if(soundPool != null){
                soundPool.play(this.effectSounds[SoundEffect.CORRECT.ordinal()],1,1,1,0,1);
            }
        }
    }

    /**
     * Holds the stream of the latest shake; a second playShake replaces the stored id.
     */
    private int shakeStreamId;
    public void playShake() {
        if(isSoundEnabled()){
            if(soundPool != null){
                // A loop value of 50 repeats the clip 50 more times after the first play.
                shakeStreamId = soundPool.play(this.effectSounds[SoundEffect.SHAKE.ordinal()],1,1,1,50,1);
            }
        }
    }

    public void playShuffle() {
        if(isSoundEnabled()){
                if(soundPool != null){
                soundPool.play(this.effectSounds[SoundEffect.SHUFFLE.ordinal()],1,1,1,0,1);
            }
        }
    }

    public void playWinning() {
        if(isSoundEnabled()){
                if(soundPool != null){
                soundPool.play(this.effectSounds[SoundEffect.WINNING.ordinal()],1,1,1,0,1);
            }
        }
    }

    public void playWrongLow() {
        if(isSoundEnabled()){
                if(soundPool != null){
                soundPool.play(this.effectSounds[SoundEffect.WRONGLOW.ordinal()],1,1,1,0,1);
            }
        }
    }

    /**
     * Not gated on the sound setting, so a running shake still stops after sound has been turned
     * off.
     */
    public void stopShake() {
        if(soundPool != null){
            Log.i("soundsid","" + SoundEffect.SHAKE.ordinal());
            soundPool.stop(shakeStreamId);
        }
    }


}
