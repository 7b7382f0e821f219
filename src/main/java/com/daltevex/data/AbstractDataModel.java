package com.daltevex.data;

import java.util.Objects;

/**
 * Base for data models: finds columns by name.
 */
public abstract class AbstractDataModel implements DataModel {

	/**
	 * Objects.equals lets a null name match a column named null. The first match wins.
	 */
	public int getColumnIndex(String name) {
		for (int column = 0; column < getColumnCount(); column++) {
			if (Objects.equals(name, getColumnName(column))) {
				return column;
			}
		}
		return -1;
	}
}
