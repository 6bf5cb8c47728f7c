package app.player.images;

import com.pritatia.android.caas.player.data.Image;

import java.util.List;

import t9.a_2;

/**
 * Fixes the type argument of a_2 to a list of Image and adds no members.
 */
public final class ImageList extends a_2<List<? extends Image>> {
}
