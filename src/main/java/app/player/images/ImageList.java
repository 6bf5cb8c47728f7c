package app.player.images;

import com.pritatia.android.caas.player.data.Image;

import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * Fixes the type argument of TypeToken to a list of Image and adds no members.
 */
public final class ImageList extends TypeToken<List<? extends Image>> {
}
