// Stand-in for the control value of the measurement SDK's tag-script interpreter (not served), under
// its renamed name: a statement that yields one (return, break) ends the statement list early.
package com.google.android.gms.internal.measurement;

public class h_2 implements p_2 {
}
