/*
 * Adapts a String-keyed java.util.Map of IValue to IValueMap. Both constructors are private, so
 * outside this class instances come only from of. Every Map method forwards to base. The map
 * passed to of is used directly rather than copied, so it and this object always hold the same
 * entries.
 */
package com.adobe.aem.dermis.model.value;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ValueMap extends AbstractValue implements IValueMap {
	/**
	 * Never null, because a null map given to of is replaced with an empty HashMap.
	 */
	private final Map<String, IValue> base;

	private ValueMap() {
		this.base = new HashMap<String, IValue>();
	}

	private ValueMap(final Map<String, IValue> valueMap) {
		if (valueMap != null) {
			this.base = valueMap;
		} else {
			this.base = new HashMap<String, IValue>();
		}
	}

	@Override
	public IValue get(String key) {
		return this.base.get(key);
	}

	@Override
	public int size() {
		return this.base.size();
	}

	@Override
	public boolean isEmpty() {
		return this.base.isEmpty();
	}

	@Override
	public boolean containsKey(Object key) {
		return this.base.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return this.base.containsValue(value);
	}

	@Override
	public IValue get(Object key) {
		// get(Object) and get(String) both read base, so the result does not depend on which
		// overload the caller's static key type selects.
		return this.base.get(key);
	}

	@Override
	public IValue put(String key, IValue value) {
		return this.base.put(key, value);
	}

	@Override
	public IValue remove(Object key) {
		return this.base.remove(key);
	}

	@Override
	public void putAll(Map<? extends String, ? extends IValue> map) {
		this.base.putAll(map);
	}

	@Override
	public void clear() {
		this.base.clear();
	}

	@Override
	public Set<String> keySet() {
		// keySet, values and entrySet return base's own views, so removals made through them
		// change this map.
		return this.base.keySet();
	}

	@Override
	public Collection<IValue> values() {
		return this.base.values();
	}

	@Override
	public Set<Map.Entry<String, IValue>> entrySet() {
		return this.base.entrySet();
	}

	@Override
	public String toString() {
		return this.base.toString();
	}

	/**
	 * <p>
	 * Generates a IValueMap backed by the given map.
	 * 
	 * @param valueMap
	 *            The map to build the IValueMap of; an empty map is used if null.
	 * @return A IValueMap covering all values from the given map.
	 */
	public static IValueMap of(final Map<String, IValue> valueMap) {
		return new ValueMap(valueMap);
	}
}
