/*
 * Wraps an array for WheelView. It returns the item's toString, or null for an index outside 0 to
 * length-1, which WheelView draws as an empty row.
 */
package com.melronia.wheelview;

/**
 * WheelView 的數組適配器
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}
}
