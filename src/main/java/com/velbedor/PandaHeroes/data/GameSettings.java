/*
 * Keeps seven on/off game settings in a process-wide singleton, mirrored byte for byte in a
 * seven-byte array that is read from and written to the private file s.rms. setContext must be
 * called before the first getInstance, because loading and saving both use that stored context.
 * Setters update both the boolean and its byte and mark the object dirty, and save writes the
 * array only when it is dirty. The tutorial, intro and rated setters save at once, while the
 * music, sound and first-flag setters wait for an explicit save call.
 */
package com.velbedor.PandaHeroes.data;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class GameSettings
{
	private boolean notifyEnabled;
    private boolean musicEnabled;
    private boolean soundEnabled;
    private boolean tutorialDone;
    private boolean introDone;
    private boolean rated;
    private boolean extraFlag;
    /**
     * Persisted form: indexes 0 to 6 match the boolean fields in declaration order, with 1 for on
     * and 0 for off. The defaults are on for the first three and off for the rest.
     */
    private byte[] flags;
    /**
     * Set by every setter and cleared only after a successful write, so a failed write is tried
     * again on the next save.
     */
    private boolean dirty;
    private static GameSettings instance;
    private static Context appContext;
    
    private GameSettings(){
    	this.notifyEnabled = true;
    	this.musicEnabled = true;
    	this.soundEnabled = true;
    	this.tutorialDone = false;
    	this.introDone = false;
    	this.rated = false;
    	this.extraFlag = false;
    	this.flags = new byte[] {1, 1, 1, 0, 0, 0, 0};
    	this.dirty = false;
    }
    /**
     * Creates and loads the singleton on first use. If the file is missing or unreadable, the
     * exception is printed and the defaults stay. A shorter file overwrites only the leading
     * bytes. Each boolean is true only when its byte is exactly 1.
     */
    public static GameSettings getInstance() {
        if (instance == null) {
            instance = new GameSettings();
            final Context appContext = GameSettings.appContext;
            try {
                final FileInputStream openFileInput = appContext.openFileInput("s.rms");
                openFileInput.read(instance.flags);
                openFileInput.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            instance.notifyEnabled = (instance.flags[0] == 1 && true);
            instance.musicEnabled = (instance.flags[1] == 1 && true);
            instance.soundEnabled = (instance.flags[2] == 1 && true);
            instance.tutorialDone = (instance.flags[3] == 1 && true);
            instance.introDone = (instance.flags[4] == 1 && true);
            instance.rated = (instance.flags[5] == 1 && true);
            instance.extraFlag = (instance.flags[6] == 1 && true);
        }
        return instance;
    }
    
    public static void setContext(final Context appContext) {
        GameSettings.appContext = appContext;
    }
    
    public final void setVibrateOn(final boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
        this.flags[0] = (byte)(this.notifyEnabled ? 1 : 0);
        this.dirty = true;
    }
    
    /**
     * Writes all seven bytes with mode 0, which replaces the file's previous contents. Does
     * nothing when nothing has changed since the last successful save.
     */
    public final void save() {
        if (this.dirty) {
        	final Context appContext = GameSettings.appContext;
            try {
                final FileOutputStream openFileOutput = appContext.openFileOutput("s.rms", 0);
                openFileOutput.write(this.flags);
                openFileOutput.close();
                this.dirty = false;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public final void setMusicOn(final boolean musicEnabled) {
        this.musicEnabled = musicEnabled;
        this.flags[1] = (byte)(this.musicEnabled ? 1 : 0);
        this.dirty = true;
    }
    
    public final void setSoundOn(final boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
        this.flags[2] = (byte)(this.soundEnabled ? 1 : 0);
        this.dirty = true;
    }
    
    public final boolean isVibrateOn() {
        return this.notifyEnabled;
    }
    
    public final void markRated(final boolean rated) {
        this.rated = true;
        this.flags[5] = 1;
        this.dirty = true;
        this.save();
    }
    
    public final boolean isMusicOn() {
        return this.musicEnabled;
    }
    
    public final boolean isSoundOn() {
        return this.soundEnabled;
    }
    
    public final boolean isInstructionDone() {
        return this.tutorialDone;
    }
    
    /**
     * Sets the flag and saves right away, so the change survives even if save is never called
     * later.
     */
    public final void setInstructionDone() {
        this.tutorialDone = true;
        this.flags[3] = 1;
        this.dirty = true;
        this.save();
    }
    
    public final void markIntroDone() {
        this.introDone = true;
        this.flags[4] = 1;
        this.dirty = true;
        this.save();
    }
    
    public final boolean hasSavedGame() {
        return this.introDone;
    }
    
    public final boolean isRated() {
        return this.rated;
    }
}
