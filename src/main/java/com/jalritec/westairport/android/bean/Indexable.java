/*
 * Gives beans a string key so that IndexedList can look them up by it.
 */
package com.jalritec.westairport.android.bean;

public interface Indexable {

	public String getKey();
}
