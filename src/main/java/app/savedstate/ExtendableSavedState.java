/*
 * Saved view state that keeps named Bundles in a SimpleArrayMap alongside the parent state and
 * round-trips them through a Parcel. writeToParcel writes the map as a count, a key array and a
 * Bundle array. The Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public final class ExtendableSavedState extends AbsSavedState {

    @NonNull
    public final SimpleArrayMap<String, Bundle> states;

    // Always throws; not meant to be called.
    public ExtendableSavedState() {
        super((Parcel) null);
        throw null;
    }

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new SimpleArrayMap<>();
    }

    public ExtendableSavedState(@NonNull Parcel in, ClassLoader loader) {
        super(in, loader);
        // Reads must mirror writeToParcel: the count, then the keys, then the Bundles; any other
        // order would misalign the parcel.
        int N = in.readInt();
        String[] keys = new String[N];
        in.readStringArray(keys);
        Bundle[] values = new Bundle[N];
        in.readTypedArray(values, Bundle.CREATOR);
        this.states = new SimpleArrayMap<>(N);
        for (int i = 0; i < N; i++) {
            // Key i pairs with value i because both arrays were filled from the same map index
            // when they were written.
            states.put(keys[i], values[i]);
        }
    }

    @Override
    @NonNull
    public final String toString() {
        // The identity hash in hex tells instances apart, and the map prints its own contents.
        return "ExtendableSavedState{" +
                Integer.toHexString(System.identityHashCode(this)) +
                " states=" + states + "}";
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        final int N = states.size();
        dest.writeInt(N);
        String[] keys = new String[N];
        Bundle[] values = new Bundle[N];
        for (int i = 0; i < N; i++) {
            keys[i] = states.keyAt(i);
            values[i] = states.valueAt(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(values, 0);
    }

    public static final Creator<ExtendableSavedState> CREATOR =
            new ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                @NonNull
                public ExtendableSavedState createFromParcel(@NonNull Parcel in, ClassLoader loader) {
                    return new ExtendableSavedState(in, loader);
                }

                @Override
                @Nullable
                public ExtendableSavedState createFromParcel(@NonNull Parcel in) {
                    // The one-argument form passes a null class loader to the two-argument
                    // constructor.
                    return new ExtendableSavedState(in, null);
                }

                @Override
                @NonNull
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };
}
