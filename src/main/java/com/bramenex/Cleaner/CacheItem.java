/*
 * Value pair of a package name and its cache size in bytes, built once per successful size lookup.
 */
package com.bramenex.Cleaner;

/**
 * The cache size of one installed package, as PackageSizeObserver reports it.
 */
public class CacheItem {
	public String packageName;
	public long size;

	public CacheItem(String packageName, long size) {
		this.packageName = packageName;
		this.size = size;
	}
}
