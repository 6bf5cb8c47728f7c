package app.map.handlers;

import callbacks.AsyncFunction2;
import callbacks.DownloadCallback;
import collections.CollectionSizes;
import collections.CollectionsKt;
import collections.EmptyList;
import collections.IndexedValue;
import collections.IterableSequence;
import collections.SequenceWrapper;
import app.concurrent.CoroutineScope;
import app.concurrent.JobHandle;
import app.confirmmode.SpecifyPointStore;
import coroutines.Continuation;
import data.Pair2;
import data.Tracker;
import lists.ListFactory;
import suspension.DebugMetadata;
import suspension.SuspendLambda;

import com.bumptech.glide.manager.g_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.RandomAccess;

import kotlinx.coroutines.internal.l_2;

/**
 * Coroutine body that finds which neighbor bounds around the given point hold a 5G tile and
 * returns their indices. The first match is also passed to the callback.
 */
@DebugMetadata(c = "com.au.lorsanix.ui.map.MapActivity$coroutineAsyncGetVicinitys5gIndex$1", f = "MapActivity.kt", l = {}, m = "invokeSuspend")
public final class VicinityIndexCoroutine extends SuspendLambda implements AsyncFunction2 {
	// Set by create from the value it receives; read as the CoroutineScope in invokeSuspend.
	public Object scope;
	public final double latitude;
	public final double longitude;
	public final DownloadCallback<Integer, Tracker> callback;

	public VicinityIndexCoroutine(double lat, double lon,
						   DownloadCallback<? super Integer, Tracker> callback,
						   Continuation<? super VicinityIndexCoroutine> continuation) {
		super(2, (Continuation) continuation);
		this.latitude = lat;
		this.longitude = lon;
		this.callback = (DownloadCallback<Integer, Tracker>) callback;
	}

	@Override
	public final Continuation<Tracker> create(Object value, Continuation<?> completion) {
		VicinityIndexCoroutine coroutine = new VicinityIndexCoroutine(latitude, longitude,
														callback, (Continuation) completion);
		coroutine.scope = value;
		return (Continuation<Tracker>) (Continuation) coroutine;
	}

	@Override
	public final Object invoke(Object value, Object continuation) {
		return ((VicinityIndexCoroutine) (Object) create((CoroutineScope) value,
												(Continuation) continuation)).invokeSuspend(Tracker.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		g_2.p(result);
		CoroutineScope scope = (CoroutineScope) this.scope;
		final List<Pair2<Double,Double>> neighbors = SpecifyPointStore.SpecifyPointOps.
													getNeighborBounds(latitude, longitude);
		// 5G タイルを持つ最初の近傍のインデックス (無ければ -1)
		int magicNum = 0;
		Iterator<Pair2<Double,Double>> neighborIterator = neighbors.iterator();
		while (true) {
			if (!neighborIterator.hasNext()) {
				magicNum = -1;
				break;
			}
			Pair2<Double,Double> neighbor = neighborIterator.next();
			if (SpecifyPointStore.SpecifyPointOps.hasFiveGTile(neighbor.first.doubleValue(),
															   neighbor.second.doubleValue())) {
				break;
			}
			magicNum++;
		}
		List destination;
		// A non-negative index means some neighbor matched. Otherwise the callback is never
		// reached and an empty list is returned.
		if ( magicNum >= 0 ) {
			// Hands the first index to VicinityCallbackCoroutine before the other neighbors are
			// checked again.
			g_2.k(scope, l_2.a, 0, new VicinityCallbackCoroutine(callback, magicNum, null), 2);
			List<Integer> firstIndex = ListFactory.listOf(new Integer(magicNum));
			int number = magicNum;
			// Elements are read back as IndexedValue, so each keeps its position in neighbors.
			SequenceWrapper mappedIndex = new SequenceWrapper(new IterableSequence(neighbors));
			// Never throws here, because number is at least 0 after the check above.
			if ( (number >= 0 ? 1 : 0) != 1 ) {
				String message = android.support.v4.media.b_2.c("Requested element count ", number, " is less than zero.");
				throw new IllegalArgumentException(message);
			}
			// Index 0 means the first neighbor matched, so every neighbor is kept.
			if ( number == 0 ) {
				destination = CollectionsKt.toList(mappedIndex);
			} else {
				// 先頭 number 件を読み飛ばした残り
				dropping: {
					ArrayList list;
					if ( (Object) mappedIndex instanceof Collection) {
						Collection<?> indexedCollection = (Collection<?>) (Object) mappedIndex;
						// For example, with 8 neighbors and the first match at 3, 5 remain, at
						// positions 3 to 7.
						int resultSize = indexedCollection.size() - number;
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
							destination = ListFactory.listOf(singleValue);
							break dropping;
						}
						list = new ArrayList(resultSize);
						if ( (Object) mappedIndex instanceof List) {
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
						list = new ArrayList();
					}
					// Sequences that are not collections are walked, and the first number elements
					// are skipped.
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
					destination = ListFactory.optimizeReadOnlyList(list);
				}
			}
			Collection<IndexedValue<Pair2<Double,Double>>> thirdReceiver = new ArrayList();
			Iterator<IndexedValue<Pair2<Double,Double>>> iterable = destination.iterator();
			while (iterable.hasNext()) {
				IndexedValue<Pair2<Double,Double>> element = iterable.next();
				boolean retVal;
				// A null job counts as active. Once the job is no longer active, the remaining
				// neighbors count as having no tile.
				JobHandle job = scope.getCoroutineContext().get(JobHandle.Key.INSTANCE);
				if ((job != null) ? job.isActive() : true) {
					retVal = SpecifyPointStore.SpecifyPointOps.hasFiveGTile((element.value).first.doubleValue(),
					                                                           (element.value).second.doubleValue());
				} else {
					retVal = false;
				}
				if (retVal) {
					thirdReceiver.add(element);
				}
			}
			List<Integer> targList = new ArrayList<Integer>(CollectionSizes.sizeOrDefault(thirdReceiver));
			Iterator<IndexedValue<Pair2<Double,Double>>> indexPairIt = thirdReceiver.iterator();
			Integer targElement;
			while(indexPairIt.hasNext()) {
				IndexedValue<Pair2<Double,Double>> element = indexPairIt.next();
				targElement = new Integer(element.index);
				targList.add(targElement);
			}
			// Unless the job stopped, the first match is also in targList, because the drop keeps
			// position number. If hasFiveGTile answers the same again, matches at 3 and 5 give [3,
			// 5, 3].
			destination = CollectionsKt.plus(targList, firstIndex);
		} else {
			return EmptyList.INSTANCE;
		}
		return destination;
	}
}
