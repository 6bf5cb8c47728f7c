/*
 * Builds three lookup tables from track-type enum ordinals to case numbers, each sized to the enum
 * and filled once when the class is loaded.
 */
package app.player2;

import com.pritatia.android.ottfs.player.trackselection.KKSTrackSelection;

public final class TrackTypeMap {
    public static final int[] $SwitchMap$com$pritatia$android$ottfs$player$trackselection$KKSTrackSelection$Type = new int[KKSTrackSelection.Type.values().length];
    /**
     * Declared without an initializer, this array and the next must each be assigned exactly once
     * in the static block below.
     */
    public static final int[] $SwitchMap$com$pritatia$android$ottfs$player$trackselection$KKSTrackSelection$Type$;
    public static final int[] $SwitchMap$com$pritatia$android$ottfs$player$trackselection$KKSTrackSelection$Type$$;

    static {
        KKSTrackSelection.Type video = KKSTrackSelection.Type.VIDEO;
        $SwitchMap$com$pritatia$android$ottfs$player$trackselection$KKSTrackSelection$Type[video.ordinal()] = 1;
        $SwitchMap$com$pritatia$android$ottfs$player$trackselection$KKSTrackSelection$Type$ = new int[KKSTrackSelection.Type.values().length];
        KKSTrackSelection.Type audio = KKSTrackSelection.Type.AUDIO;
        $SwitchMap$com$pritatia$android$ottfs$player$trackselection$KKSTrackSelection$Type$[audio.ordinal()] = 1;
        // This table maps AUDIO to 1 and VIDEO to 2; in every table an unlisted type keeps 0.
        $SwitchMap$com$pritatia$android$ottfs$player$trackselection$KKSTrackSelection$Type$$ = new int[KKSTrackSelection.Type.values().length];
        $SwitchMap$com$pritatia$android$ottfs$player$trackselection$KKSTrackSelection$Type$$[audio.ordinal()] = 1;
        $SwitchMap$com$pritatia$android$ottfs$player$trackselection$KKSTrackSelection$Type$$[video.ordinal()] = 2;
    }
}
