/*
 * Holds the "playlist_index" key as a string constant, plus an eagerly built singleton that
 * carries no state.
 */
package com.pritatia.blendvisionloom.player.log;

public final class CustomLogProperty {
    public static final String PLAYLIST_INDEX = "playlist_index";
    public static final CustomLogProperty INSTANCE;

    private CustomLogProperty() {
    }

    static {
        CustomLogProperty instance = new CustomLogProperty();
        INSTANCE = instance;
    }
}
