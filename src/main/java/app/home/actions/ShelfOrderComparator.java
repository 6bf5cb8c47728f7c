package app.home.actions;

import b9.g_2;

import com.au.lorsanix.api.model.HomeOrganization;

import java.util.Comparator;

/**
 * Orders shelves by getOrder through g_2.f. Both arguments must be HomeOrganization.Shelf or the
 * cast throws.
 */
public final class ShelfOrderComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return g_2.f(((HomeOrganization.Shelf) first).getOrder(), ((HomeOrganization.Shelf) second).getOrder());
    }
}
