/*
 * Scans the neighbor cells around a latitude and longitude for ones that have a 5G tile, and
 * returns their positions in the neighbor list in list order. The first match is found in a plain
 * loop and handed to the callback through a VicinityCallbackCoroutine launched on the main
 * dispatcher. The neighbors after it are then checked one by one while the scope's job stays
 * active. create stores the scope that invokeSuspend reads, so invoke runs the two in that order.
 * When no neighbor matches, the result is an empty list and the callback is never launched.
 */
package app.map.handlers;

import app.confirmmode.SpecifyPointStore;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.IndexedValue;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.RandomAccess;


@DebugMetadata(c = "com.au.lorsanix.ui.map.MapActivity$coroutineAsyncGetVicinitys5gIndex$1", f = "MapActivity.kt", l = {}, m = "invokeSuspend")
public final class VicinityIndexCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	// Set only by create from the value it receives; invokeSuspend casts it to CoroutineScope, so
	// it is null on an instance built by the constructor alone.
	public Object scope;
	public final double latitude;
	public final double longitude;
	public final Function1<Integer, Unit> callback;

	public VicinityIndexCoroutine(double lat, double lon,
						   Function1<? super Integer, Unit> callback,
						   Continuation<? super VicinityIndexCoroutine> continuation) {
		super(2, (Continuation) continuation);
		this.latitude = lat;
		this.longitude = lon;
		this.callback = (Function1<Integer, Unit>) callback;
	}

	@Override
	public final Continuation<Unit> create(Object value, Continuation<?> completion) {
		VicinityIndexCoroutine coroutine = new VicinityIndexCoroutine(latitude, longitude,
														callback, (Continuation) completion);
		coroutine.scope = value;
		return (Continuation<Unit>) (Continuation) coroutine;
	}

	@Override
	public final Object invoke(Object value, Object continuation) {
		return ((VicinityIndexCoroutine) (Object) create((CoroutineScope) value,
												(Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		ResultKt.throwOnFailure(result);
		CoroutineScope scope = (CoroutineScope) this.scope;
		final List<Pair<Double,Double>> neighbors = SpecifyPointStore.SpecifyPointOps.INSTANCE.
													getNeighborBounds(latitude, longitude);
		// 5G タイルを持つ最初の近傍のインデックス (無ければ -1)
		int magicNum = 0;
		// Walks the neighbors in list order; withIndex below iterates the same list, so both
		// passes see the same positions.
		Iterator<Pair<Double,Double>> neighborIterator = neighbors.iterator();
		while (true) {
			if (!neighborIterator.hasNext()) {
				// All neighbors were checked with no match, which includes an empty list, so the
				// result is -1.
				magicNum = -1;
				break;
			}
			Pair<Double,Double> neighbor = neighborIterator.next();
			if (SpecifyPointStore.SpecifyPointOps.INSTANCE.hasFiveGTile(neighbor.getFirst().doubleValue(),
															   neighbor.getSecond().doubleValue())) {
				break;
			}
			// Counts only non-matching neighbors, so on break it holds the match's position; a
			// match on the third neighbor leaves 2.
			magicNum++;
		}
		List destination;
		if ( magicNum >= 0 ) {
			// The first index reaches the callback on the main dispatcher through a coroutine
			// launched in this scope, before the remaining neighbors are checked.
			BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new VicinityCallbackCoroutine(callback, magicNum, null));
			List<Integer> firstIndex = CollectionsKt.listOf(new Integer(magicNum));
			// The number of elements to skip, the match included; a match at 2 skips positions 0
			// to 2.
			int number = magicNum + 1;
			Iterable<IndexedValue<Pair<Double,Double>>> mappedIndex = CollectionsKt.withIndex(neighbors);
			if ( (number >= 0 ? 1 : 0) != 1 ) {
				String message = "Requested element count " + number + " is less than zero.";
				throw new IllegalArgumentException(message);
			}
			// A count of 0 keeps every neighbor.
			if ( number == 0 ) {
				destination = CollectionsKt.toList(mappedIndex);
			} else {
				// 先頭 number 件を読み飛ばした残り
				dropping: {
					ArrayList list;
					if ( (Object) mappedIndex instanceof Collection) {
						Collection<?> indexedCollection = (Collection<?>) (Object) mappedIndex;
						// For example, with 8 neighbors and the first match at 3, 4 remain, at
						// positions 4 to 7.
						int resultSize = indexedCollection.size() - number;
						// Nothing follows when the match is the last neighbor; with 8 neighbors
						// and a match at 7, 8 - 8 = 0.
						if ( resultSize <= 0 ) {
							destination = EmptyList.INSTANCE;
							break dropping;
						}
						// Exactly one element remains, so it is the last one.
						if ( resultSize == 1 ) {
							Object singleValue;
							if ( (Object) mappedIndex instanceof List ) {
								singleValue = CollectionsKt.last((List) (Object) mappedIndex);
							} else {
								Iterator<?> singleValIterator = mappedIndex.iterator();
								if ( ! singleValIterator.hasNext()) {
									throw new NoSuchElementException("Collection is empty.");
								}

								for (singleValue = singleValIterator.next(); singleValIterator.hasNext(); singleValue = singleValIterator.next()) {
								}
							}
							destination = CollectionsKt.listOf(singleValue);
							break dropping;
						}
						list = new ArrayList(resultSize);
						if ( (Object) mappedIndex instanceof List) {
							// Lists are read from position number onward, by index when random
							// access is cheap and by list iterator otherwise.
							if ( (Object) mappedIndex instanceof RandomAccess ) {
								int finaleNum = indexedCollection.size();

								for (int idx = number;idx < finaleNum;
									idx++) {
									list.add(((List) (Object) mappedIndex).get(idx));
								}
							} else {
								Iterator<?> i = ((List) (Object) mappedIndex).listIterator(number);

								while (i.hasNext()) {
									Object item = i.next();
									list.add(item);
								}
							}
							destination = list;
							break dropping;
						}
					} else {
						// For an Iterable that is not a Collection the size is unknown, so the
						// loop below skips the first number elements and keeps the rest.
						list = new ArrayList();
					}
					int count = 0;
					Iterator<?> iterator2 = mappedIndex.iterator();

					while (iterator2.hasNext()) {
						Object e = iterator2.next();
						if ( count >= number ) {
							list.add(e);
						} else {
							++count;
						}
					}
					// optimizeReadOnlyList returns an empty or single-element list when the result
					// holds zero or one items.
					destination = CollectionsKt.optimizeReadOnlyList(list);
				}
			}
			Collection<IndexedValue<Pair<Double,Double>>> thirdReceiver = new ArrayList();
			Iterator<IndexedValue<Pair<Double,Double>>> iterable = destination.iterator();
			while (iterable.hasNext()) {
				IndexedValue<Pair<Double,Double>> element = iterable.next();
				boolean retVal;
				Job job = scope.getCoroutineContext().get(Job.Key);
				// A missing Job counts as active; once the job is no longer active, the remaining
				// neighbors are dropped without calling hasFiveGTile.
				if ((job != null) ? job.isActive() : true) {
					retVal = SpecifyPointStore.SpecifyPointOps.INSTANCE.hasFiveGTile(element.getValue().getFirst().doubleValue(),
					                                                           element.getValue().getSecond().doubleValue());
				} else {
					retVal = false;
				}
				if (retVal) {
					thirdReceiver.add(element);
				}
			}
			List<Integer> targList = new ArrayList<Integer>(CollectionsKt.collectionSizeOrDefault(thirdReceiver, 10));
			Iterator<IndexedValue<Pair<Double,Double>>> indexPairIt = thirdReceiver.iterator();
			Integer targElement;
			while(indexPairIt.hasNext()) {
				IndexedValue<Pair<Double,Double>> element = indexPairIt.next();
				// getIndex is the position in the original neighbors list, because withIndex ran
				// before the drop.
				targElement = new Integer(element.getIndex());
				targList.add(targElement);
			}
			// The drop skips the first match, so it is not checked again. Matches at 3 and 5 give
			// [3, 5].
			destination = CollectionsKt.plus(firstIndex, targList);
		} else {
			return EmptyList.INSTANCE;
		}
		return destination;
	}
}
