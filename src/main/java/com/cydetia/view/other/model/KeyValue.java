/*
 * Generic pair with public, mutable key and value fields and only the default constructor.
 */
package com.cydetia.view.other.model;

public class KeyValue<K, V> {

	public K key;

	public V value;
}
