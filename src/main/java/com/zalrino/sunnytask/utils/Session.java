/*
 * Keeps a process-wide key-value store in a lazily created singleton that wraps a HashMap. put
 * replaces any earlier value for a key, and get returns null for a key that is absent. remove
 * deletes a single entry, and cleanUpSession empties the whole store.
 */
package com.zalrino.sunnytask.utils;

import java.util.HashMap;
import java.util.Map;

public class Session {
	private Map<Object, Object> _objectContainer;
	private static Session session;
	private Session() {
		_objectContainer = new HashMap<Object, Object>();
	}
	public static Session getSession() {
		if (session == null) {
			session = new Session();
		}
		return session;
	}

	public void put(Object key, Object value) {
		if (_objectContainer.get(key) != null) {
			_objectContainer.remove(key);
		}
		_objectContainer.put(key, value);
	}

	public Object get(Object key) {
		return (Object) _objectContainer.get(key);
	}

	public void cleanUpSession() {
		_objectContainer.clear();
	}

	public void remove(Object key) {
		if (_objectContainer.get(key) != null) {
			_objectContainer.remove(key);
		}
	}
}
