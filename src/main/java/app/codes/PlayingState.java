/*
 * A fixed a6_2 variant; its b() method returns the constant 2.
 */
package app.codes;

import com.google.android.gms.internal.cast.a6_2;

public final class PlayingState extends a6_2 {

	@Override
	public final int b() { return 2; }

}
