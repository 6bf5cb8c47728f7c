package app.home.actions;

import com.au.lorsanix.api.model.HomeOrganization;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders shelves by getOrder through compareValues, so a null order comes first.
 */
public final class ShelfOrderComparator implements Comparator<HomeOrganization.Shelf> {
    @Override // java.util.Comparator
    public final int compare(HomeOrganization.Shelf first, HomeOrganization.Shelf second) {
        return ComparisonsKt.compareValues(first.getOrder(), second.getOrder());
    }
}
