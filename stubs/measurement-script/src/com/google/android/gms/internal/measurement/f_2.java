// Stand-in for a statement list of the measurement SDK's tag-script interpreter (not served), under
// its renamed name: j() gives the statement indices in order and g(index) the statement.
package com.google.android.gms.internal.measurement;

public interface f_2 {
    Iterable<Integer> j();

    p_2 g(int index);
}
