package com.lt.metaldetectorsimulator;

public class SavedNotes {
    /** The detector's tone, loaded once per process by Framework; null if loading failed. */
    public static Note note1;
}
