/*
 * A List of Indexable items backed by an ArrayList that keeps order and a HashMap from getKey() to
 * item that serves get(String). The add, remove, set, clear and retain methods update both
 * structures. When several items share a key, the map holds only one of them. remove(Object) and
 * set rescan the list so the key points at an item that remains. Reads such as get(int), contains
 * and iterator use only the ArrayList.
 */
package com.jalritec.westairport.android.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class IndexedList implements List<Indexable> {
	private ArrayList<Indexable> items;
	private HashMap<String, Indexable> indexByKey;
	
	public IndexedList() {
		items = new ArrayList<Indexable>();
		indexByKey = new HashMap<String, Indexable>();
	}
	
	public IndexedList(int initialCapacity) {
		items = new ArrayList<Indexable>(initialCapacity);
		indexByKey = new HashMap<String, Indexable>(initialCapacity);
	}

	@Override
	public boolean add(Indexable object) {
		// A later add with an existing key overwrites the map entry, so get(String) returns the
		// most recently added item for that key. getKey() is called first, so a null object fails
		// before the list changes.
		indexByKey.put(object.getKey(), object);
		return items.add(object);
	}

	@Override
	public void add(int arg0, Indexable object) {
		indexByKey.put(object.getKey(), object);
		items.add(arg0, object);
	}

	@Override
	public boolean addAll(Collection<? extends Indexable> objects) {
		for (Indexable object : objects) {
			indexByKey.put(object.getKey(), object);
		}
		
		return items.addAll(objects);
	}

	@Override
	public boolean addAll(int arg0, Collection<? extends Indexable> objects) {
		for (Indexable object : objects) {
			indexByKey.put(object.getKey(), object);
		}
		
		return items.addAll(arg0, objects);
	}

	@Override
	public void clear() {
		indexByKey.clear();
		items.clear();
	}

	@Override
	public boolean contains(Object object) {
		return items.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> arg0) {
		return items.containsAll(arg0);
	}

	@Override
	public Indexable get(int location) {
		return items.get(location);
	}
	
	@Override
	public int indexOf(Object object) {
		return items.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public Iterator<Indexable> iterator() {
		return items.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return items.lastIndexOf(object);
	}

	@Override
	public ListIterator<Indexable> listIterator() {
		return items.listIterator();
	}
	
	@Override
	public ListIterator<Indexable> listIterator(int location) {
		return items.listIterator(location);
	}
	
	@Override
	public Indexable remove(int arg0) {
		Indexable removedObject = items.remove(arg0);
		indexByKey.remove(removedObject.getKey());
		return removedObject;
	}
	
	@Override
	public boolean remove(Object object) {
		// The key is read before removal. A null object is passed straight to ArrayList.remove and
		// leaves the index untouched.
		String key = null;
		if (object != null) {
			key = ((Indexable)object).getKey();
		}
		boolean removed = items.remove(object);
		if (removed && object != null) {
			reindexKey(key);
		}
		return removed;
	}
	
	/**
	 * Removes the key, then scans the whole list and re-puts every item whose key matches, null
	 * keys included, so the last match in list order ends up indexed. For example, with A(k) and
	 * B(k) left after C(k) is removed, k maps to B.
	 */
	private void reindexKey(String key) {
		indexByKey.remove(key);
		for (Indexable item : items) {
			String itemKey = item.getKey();
			if (key == null ? itemKey == null : key.equals(itemKey)) {
				indexByKey.put(itemKey, item);
			}
		}
	}

	@Override
	public boolean removeAll(Collection<?> arg0) {
		for (Object objectObject : arg0) {
			if (objectObject != null) {
				indexByKey.remove(((Indexable)objectObject).getKey());
			}
		}
		
		return items.removeAll(arg0);
	}

	@Override
	public boolean retainAll(Collection<?> arg0) {
		// The index is rebuilt from the items that remain after retaining.
		boolean changed = items.retainAll(arg0);
		indexByKey.clear();
		
		for (Indexable indexableObject : items) {
			indexByKey.put(indexableObject.getKey(), indexableObject);
		}
		return changed;
	}

	@Override
	public Indexable set(int arg0, Indexable object) {
		Indexable replaced = items.set(arg0, object);
		// Re-indexes the replaced item's key from the list as it stands after the swap, then puts
		// the new item, so the new item wins its own key even if an earlier slot shares it.
		reindexKey(replaced.getKey());
		indexByKey.put(object.getKey(), object);
		return replaced;
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public List<Indexable> subList(int start, int end) {
		return items.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		return items.toArray();
	}

	@Override
	public <T> T[] toArray(T[] contiaber) {
		return items.toArray(contiaber);
	}
	
	/**
	 * Returns null when no item has this key.
	 */
	public Indexable get(String key) {
		return indexByKey.get(key);
	}

}
