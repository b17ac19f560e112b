package com.caltetix.mall;

/**
 * Key/value pair that Session sends to its observers.
 */
public class Pair<F, S> extends android.util.Pair<F, S> {
	public Pair(F first, S second) {
		super(first, second);
	}
}
