/*
 * Adapts a java.util.List of IValue to IValueList so that a list can be passed around as a value.
 * Every List method forwards to the backing list held in valueList. That list is used as given
 * rather than copied, so a change made through this object or through the caller's reference shows
 * up in both.
 */
package com.adobe.aem.dermis.model.value;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ValueList extends AbstractValue implements IValueList {
	/**
	 * Never null, because both constructors replace a missing list with an empty ArrayList.
	 */
	private final List<IValue> valueList;

	public ValueList() {
		this.valueList = new ArrayList<IValue>();
	}

	public ValueList(final List<IValue> valueList) {
		if (valueList != null) {
			this.valueList = valueList;
		} else {
			this.valueList = new ArrayList<IValue>();
		}
	}

	/**
	 * @see IValueList#getValues()
	 */
	@Override
	public List<IValue> getValues() {
		// Returns the backing list itself, so edits to it change this ValueList.
		return this.valueList;
	}

	@Override
	public int size() {
		return this.valueList.size();
	}

	@Override
	public boolean isEmpty() {
		return this.valueList.isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		// contains, indexOf, remove(Object) and removeAll all match elements by equals, as the
		// backing list implements it.
		return this.valueList.contains(o);
	}

	@Override
	public Iterator<IValue> iterator() {
		return this.valueList.iterator();
	}

	@Override
	public Object[] toArray() {
		return this.valueList.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return this.valueList.toArray(array);
	}

	@Override
	public boolean add(IValue iValue) {
		return this.valueList.add(iValue);
	}

	@Override
	public boolean remove(Object value) {
		return this.valueList.remove(value);
	}

	@Override
	public boolean containsAll(Collection<?> subList) {
		return this.valueList.containsAll(subList);
	}

	@Override
	public boolean addAll(Collection<? extends IValue> subList) {
		return this.valueList.addAll(subList);
	}

	@Override
	public boolean addAll(int index, Collection<? extends IValue> subList) {
		return this.valueList.addAll(index, subList);
	}

	@Override
	public boolean removeAll(Collection<?> subList) {
		return this.valueList.removeAll(subList);
	}

	@Override
	public boolean retainAll(Collection<?> subList) {
		return this.valueList.retainAll(subList);
	}

	@Override
	public void clear() {
		this.valueList.clear();
	}

	@Override
	public IValue get(int index) {
		return this.valueList.get(index);
	}

	@Override
	public IValue set(int index, IValue value) {
		return this.valueList.set(index, value);
	}

	@Override
	public void add(int index, IValue value) {
		this.valueList.add(index, value);
	}

	@Override
	public IValue remove(int index) {
		// Removes by position. Passing a boxed Integer would instead select remove(Object) and
		// search by equality.
		return this.valueList.remove(index);
	}

	@Override
	public int indexOf(Object value) {
		return this.valueList.indexOf(value);
	}

	@Override
	public int lastIndexOf(Object value) {
		return this.valueList.lastIndexOf(value);
	}

	@Override
	public ListIterator<IValue> listIterator() {
		return this.valueList.listIterator();
	}

	@Override
	public ListIterator<IValue> listIterator(int index) {
		return this.valueList.listIterator(index);
	}

	@Override
	public List<IValue> subList(int fromIndex, int toIndex) {
		// The sublist, like the iterators, is a view taken from the backing list rather than from
		// this wrapper. It is therefore a plain List and not an IValueList.
		return this.valueList.subList(fromIndex, toIndex);
	}

	@Override
	public String toString() {
		// Prints the elements in the backing list's own format, with no wrapper marker.
		return this.valueList.toString();
	}

	/**
	 * Generates a new IValueList backed by the given list.
	 * 
	 * @param valueList
	 *            Initial values; an empty list is used if null.
	 * 
	 * @return The generated IValueList instance.
	 */
	public static IValueList of(final List<IValue> valueList) {
		return new ValueList(valueList);
	}
}
