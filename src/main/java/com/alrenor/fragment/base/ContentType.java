/*
 * Content kinds, each with a fixed integer code; Unknow carries -1.
 */
package com.alrenor.fragment.base;

public enum ContentType {
	Unknow(-1),
	Commic(1),
	Creation(2),
	Material(3),
	Author(4),
	News(5),
	User(6),
	Role(7),
	Feed(8),;

	public final int code;

	ContentType(int code) {
		this.code = code;
	}
}
