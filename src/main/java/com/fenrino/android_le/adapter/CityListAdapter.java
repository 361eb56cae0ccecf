/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.fenrino.android_le.adapter;

public class CityListAdapter {
}
