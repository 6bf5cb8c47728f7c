/*
 * Empty abstract base type that joins the m1_2 superclass with the h0_2 interface.
 */
package app.frame;

import app.concurrent.h0_2;
import app.concurrent.m1_2;

public abstract class AbstractDispatchedTask extends m1_2 implements h0_2 {

}
