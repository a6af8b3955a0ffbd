package com.bramenex.Cleaner.common;

import com.bramenex.Cleaner.model.ApkItem;
import com.bramenex.Cleaner.model.AppItem;
import com.bramenex.Cleaner.model.CacheEntry;
import com.bramenex.Cleaner.model.CacheItem;
import com.bramenex.Cleaner.model.DocumentItem;
import com.bramenex.Cleaner.model.DownloadItem;
import com.bramenex.Cleaner.model.GroupItem;
import com.bramenex.Cleaner.model.JunkEntry;
import com.bramenex.Cleaner.model.MediaItem;
import com.bramenex.Cleaner.model.ScanItem;

import java.text.Collator;
import java.util.Comparator;

/**
 * Sort orders for the list items. Numeric orders are descending and fall back to the
 * collated name; "first" orders put selected items on top.
 */
public class SortComparators
{
	public static final Comparator<AppItem> byAppName = new Comparator<AppItem>() {
		// Each comparator holds its own Collator, created once when this class loads, so it
		// collates by the default locale at that moment. A later locale change does not alter any
		// of these orders.
		private final Collator collator = Collator.getInstance();

		public int compare( AppItem a1, AppItem a2 )
		{
			// Uses Collator order rather than String.compareTo, so accented and mixed-case names
			// sort as the locale expects and not by raw char code.
			return collator.compare( a1.name, a2.name );
		}
	};
	public static final Comparator<AppItem> byAppSizeDesc = new Comparator<AppItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( AppItem a1, AppItem a2 )
		{
			// Uses explicit comparisons instead of returning a1.size - a2.size, since a
			// subtraction could overflow on large values and flip the sign. Returning +1 when a1
			// is smaller moves the larger item ahead, so sizes 10 and 30 sort as 30, then 10.
			if ( a1.size < a2.size ) return +1;
			if ( a1.size > a2.size ) return -1;
			// Equal sizes fall back to the collated name, so the result does not depend on input
			// order. Only items with equal size and equal collated name compare as 0, and a stable
			// sort keeps those in their incoming order.
			return collator.compare( a1.name, a2.name );
		}
	};
	public static final Comparator<CacheEntry> byFileName = new Comparator<CacheEntry>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheEntry a1, CacheEntry a2 )
		{
			return collator.compare( a1.path, a2.path );
		}
	};
	public static final Comparator<CacheEntry> byFileSizeDesc = new Comparator<CacheEntry>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheEntry a1, CacheEntry a2 )
		{
			if ( a1.bytes < a2.bytes ) return +1;
			if ( a1.bytes > a2.bytes ) return -1;
			return collator.compare( a1.path, a2.path );
		}
	};
	public static final Comparator<CacheEntry> byFileTimeDesc = new Comparator<CacheEntry>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheEntry a1, CacheEntry a2 )
		{
			if ( a1.modified < a2.modified ) return +1;
			if ( a1.modified > a2.modified ) return -1;
			return collator.compare( a1.path, a2.path );
		}
	};
	public static final Comparator<CacheEntry> byFileCountDesc = new Comparator<CacheEntry>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheEntry a1, CacheEntry a2 )
		{
			if ( a1.cacheSize < a2.cacheSize ) return +1;
			if ( a1.cacheSize > a2.cacheSize ) return -1;
			return collator.compare( a1.path, a2.path );
		}
	};
	public static final Comparator<CacheEntry> byFileDirFirst = new Comparator<CacheEntry>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( CacheEntry a1, CacheEntry a2 )
		{
			int r = 0;
			// Returns +1 when only a2 is selected, so a1 goes below it, and -1 when only a1 is
			// selected. A selected "b" therefore comes before an unselected "a". When both flags
			// match, the names decide, so each group stays in collated order.
			if ( a2.selected == a1.selected )
			{
				r= 0;
			}
			else if ( a2.selected )
			{
				r = +1;
			}
			else
			{
				r = -1;
			}
			if( r==0 )
			{
				return collator.compare( a1.path, a2.path );
			}
			return r;
		}
	};
	public static final Comparator<DownloadItem> byProcessName = new Comparator<DownloadItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( DownloadItem a1, DownloadItem a2 )
		{
			return collator.compare( a1.name, a2.name );
		}
	};
	public static final Comparator<DownloadItem> byProcessMemDesc = new Comparator<DownloadItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( DownloadItem a1, DownloadItem a2 )
		{
			if ( a1.size < a2.size ) return +1;
			if ( a1.size > a2.size ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	public static final Comparator<DownloadItem> byProcessCpuDesc = new Comparator<DownloadItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( DownloadItem a1, DownloadItem a2 )
		{
			if ( a1.date < a2.date ) return +1;
			if ( a1.date > a2.date ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * A higher extensionHash sorts first, which groups the files by type; equal ones are ordered by name.
	 */
	public static final Comparator<DownloadItem> byProcessSystemFirst = new Comparator<DownloadItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( DownloadItem a1, DownloadItem a2 )
		{
			if ( a1.extensionHash < a2.extensionHash ) return +1;
			if ( a1.extensionHash > a2.extensionHash ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	public static final Comparator<DownloadItem> byProcessSelectedFirst = new Comparator<DownloadItem>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( DownloadItem a1, DownloadItem a2 )
		{
			int r = 0;
			if ( a2.selected == a1.selected )
			{
				r = 0;
			}
			else if ( a2.selected )
			{
				r = +1;
			}
			else
			{
				r = -1;
			}
			if( r==0 )
			{
				return collator.compare( a1.name, a2.name );
			}
			return r;
		}
	};
	public static final Comparator<CacheItem> byPackageSizeDesc = new Comparator<CacheItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheItem a1, CacheItem a2 )
		{
			if ( a1.itemCount < a2.itemCount ) return +1;
			if ( a1.itemCount > a2.itemCount ) return -1;
			return collator.compare( a1.packageName, a2.packageName );
		}
	};
	public static final Comparator<CacheItem> byPackageName = new Comparator< CacheItem >() {
		private final Collator collator = Collator.getInstance();
		public int compare( CacheItem a1, CacheItem a2 )
		{
			return collator.compare( a1.packageName, a2.packageName );
		}
	};
	/**
	 * The key here is cacheSize, largest first, with packageName breaking ties.
	 */
	public static final Comparator<CacheItem> byPackageDateDesc = new Comparator<CacheItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheItem a1, CacheItem a2 )
		{
			if ( a1.cacheSize < a2.cacheSize ) return +1;
			if ( a1.cacheSize > a2.cacheSize ) return -1;
			return collator.compare( a1.packageName, a2.packageName );
		}
	};
	/**
	 * The key here is totalSize, largest first, with packageName breaking ties.
	 */
	public static final Comparator<CacheItem> byPackageCountDesc = new Comparator<CacheItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheItem a1, CacheItem a2 )
		{
			if ( a1.totalSize < a2.totalSize ) return +1;
			if ( a1.totalSize > a2.totalSize ) return -1;
			return collator.compare( a1.packageName, a2.packageName );
		}
	};
	/**
	 * The key here is depth (the width), largest first, with packageName breaking ties.
	 */
	public static final Comparator<CacheItem> byPackageSizeDesc2 = new Comparator<CacheItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheItem a1, CacheItem a2 )
		{
			if ( a1.depth < a2.depth ) return +1;
			if ( a1.depth > a2.depth ) return -1;
			return collator.compare( a1.packageName, a2.packageName );
		}
	};
	/**
	 * A higher position (extension hash) sorts first; equal ones fall back to packageName.
	 */
	public static final Comparator<CacheItem> byPackageVersionDesc = new Comparator<CacheItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheItem a1, CacheItem a2 )
		{
			if ( a1.position < a2.position ) return +1;
			if ( a1.position > a2.position ) return -1;
			return collator.compare( a1.packageName, a2.packageName );
		}
	};

	public static final Comparator<CacheItem> byPackageSelectedFirst = new Comparator<CacheItem>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( CacheItem a1, CacheItem a2 )
		{
			int r = 0;
			if ( a2.selected == a1.selected )
			{
				r = 0;
			}
			else if ( a2.selected )
			{
				r = +1;
			}
			else
			{
				r = -1;
			}
			if( r==0 )
			{
				return collator.compare( a1.packageName, a2.packageName );
			}
			return r;
		}
	};

	public static final Comparator<ApkItem> byServiceSizeDesc = new Comparator<ApkItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ApkItem a1, ApkItem a2 )
		{
			if ( a1.count < a2.count ) return +1;
			if ( a1.count > a2.count ) return -1;
			return collator.compare( a1.packageName, a2.packageName );
		}
	};
	public static final Comparator<ApkItem> byServiceName = new Comparator<ApkItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ApkItem a1, ApkItem a2 )
		{
			return collator.compare( a1.packageName, a2.packageName );
		}
	};
	public static final Comparator<ApkItem> byServiceCountDesc = new Comparator<ApkItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ApkItem a1, ApkItem a2 )
		{
			if ( a1.cacheSize < a2.cacheSize ) return +1;
			if ( a1.cacheSize > a2.cacheSize ) return -1;
			return collator.compare( a1.packageName, a2.packageName );
		}
	};
	/**
	 * The key here is totalSize, largest first, then packageName.
	 */
	public static final Comparator<ApkItem> byServiceDateDesc = new Comparator<ApkItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ApkItem a1, ApkItem a2 )
		{
			if ( a1.totalSize < a2.totalSize ) return +1;
			if ( a1.totalSize > a2.totalSize ) return -1;
			return collator.compare( a1.packageName, a2.packageName );
		}
	};
	/**
	 * The key here is dataSize, largest first, then packageName.
	 */
	public static final Comparator<ApkItem> byServiceFileCountDesc = new Comparator<ApkItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ApkItem a1, ApkItem a2 )
		{
			if ( a1.dataSize < a2.dataSize ) return +1;
			if ( a1.dataSize > a2.dataSize ) return -1;
			return collator.compare( a1.packageName, a2.packageName );
		}
	};
	public static final Comparator<ApkItem> byServiceTimeDesc = new Comparator<ApkItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ApkItem a1, ApkItem a2 )
		{
			if ( a1.depth < a2.depth ) return +1;
			if ( a1.depth > a2.depth ) return -1;
			return collator.compare( a1.packageName, a2.packageName );
		}
	};
	/**
	 * Items with a higher position (extension hash) come first; equal ones fall back to packageName.
	 */
	public static final Comparator<ApkItem> byServiceRunningDesc = new Comparator<ApkItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ApkItem a1, ApkItem a2 )
		{
			if ( a1.position < a2.position ) return +1;
			if ( a1.position > a2.position ) return -1;
			return collator.compare( a1.packageName, a2.packageName );
		}
	};
	public static final Comparator<ApkItem> byServiceSelectedFirst = new Comparator<ApkItem>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( ApkItem a1, ApkItem a2 )
		{
			int r = 0;
			if ( a2.checked == a1.checked )
			{
				r = 0;
			}
			else if ( a2.checked )
			{
				r = +1;
			}
			else
			{
				r = -1;
			}
			if( r==0 )
			{
				return collator.compare( a1.packageName, a2.packageName );
			}
			return r;
		}
	};
	public static final Comparator<MediaItem> byCacheName = new Comparator<MediaItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( MediaItem a1, MediaItem a2 )
		{
			return collator.compare( a1.name, a2.name );
		}
	};
	public static final Comparator<MediaItem> byCacheSizeDesc = new Comparator<MediaItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( MediaItem a1, MediaItem a2 )
		{
			if ( a1.size < a2.size ) return +1;
			if ( a1.size > a2.size ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	public static final Comparator<MediaItem> byCacheTimeDesc = new Comparator<MediaItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( MediaItem a1, MediaItem a2 )
		{
			if ( a1.time < a2.time ) return +1;
			if ( a1.time > a2.time ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * This comparator keys on the checked flag, while byCacheCheckedFirst keys on selected.
	 * MediaItem carries both flags, and each comparator reads only one of them.
	 */
	public static final Comparator<MediaItem> byCacheSelectedFirst = new Comparator<MediaItem>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( MediaItem a1, MediaItem a2 )
		{
			int r = 0;
			if ( a2.installed == a1.installed )
			{
				r = 0;
			}
			else if ( a2.installed )
			{
				r = +1;
			}
			else
			{
				r = -1;
			}
			if( r==0 )
			{
				return collator.compare( a1.name, a2.name );
			}
			return r;
		}
	};
	/**
	 * Keys on the selected flag; byCacheSelectedFirst is the one that reads checked.
	 */
	public static final Comparator<MediaItem> byCacheCheckedFirst = new Comparator<MediaItem>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( MediaItem a1, MediaItem a2 )
		{
			int r = 0;
			if ( a2.selected == a1.selected )
			{
				r= 0;
			}
			else if ( a2.selected )
			{
				r = +1;
			}
			else
			{
				r = -1;
			}
			if( r==0 )
			{
				return collator.compare( a1.name, a2.name );
			}
			return r;
		}
	};
	public static final Comparator<GroupItem> byGroupName = new Comparator< GroupItem >() {
		private final Collator collator = Collator.getInstance();
		public int compare( GroupItem a1, GroupItem a2 )
		{
			return collator.compare( a1.name, a2.name );
		}
	};
	public static final Comparator<GroupItem> byGroupSizeDesc = new Comparator<GroupItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( GroupItem a1, GroupItem a2 )
		{
			if ( a1.size < a2.size ) return +1;
			if ( a1.size > a2.size ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * A later modified time sorts first; equal times fall back to name.
	 */
	public static final Comparator<GroupItem> byGroupCountDesc = new Comparator<GroupItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( GroupItem a1, GroupItem a2 )
		{
			if ( a1.modified < a2.modified ) return +1;
			if ( a1.modified > a2.modified ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * The key here is count, largest first, then name.
	 */
	public static final Comparator<GroupItem> byGroupTimeDesc = new Comparator<GroupItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( GroupItem a1, GroupItem a2 )
		{
			if ( a1.count < a2.count ) return +1;
			if ( a1.count > a2.count ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	public static final Comparator<GroupItem> byGroupSelectedFirst = new Comparator<GroupItem>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( GroupItem a1, GroupItem a2 )
		{
			int r = 0;
			if ( a2.checked==a1.checked )
			{
				r= 0;
			}
			else if ( a2.checked )
			{
				r = +1;
			}
			else
			{
				r= -1;
			}
			if( r==0 )
			{
				return collator.compare( a1.name, a2.name );
			}
			return r;
		}
	};
	public static final Comparator<DocumentItem> byReceiverName = new Comparator< DocumentItem >() {
		private final Collator collator = Collator.getInstance();
		public int compare( DocumentItem a1, DocumentItem a2 )
		{
			return collator.compare( a1.name, a2.name );
		}
	};
	public static final Comparator<DocumentItem> byReceiverCountDesc = new Comparator<DocumentItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( DocumentItem a1, DocumentItem a2 )
		{
			if ( a1.size < a2.size ) return +1;
			if ( a1.size > a2.size ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	public static final Comparator<DocumentItem> byReceiverSizeDesc = new Comparator<DocumentItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( DocumentItem a1, DocumentItem a2 )
		{
			if ( a1.modified < a2.modified ) return +1;
			if ( a1.modified > a2.modified ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * The key here is the document type, later-declared types first, then name.
	 */
	public static final Comparator<DocumentItem> byReceiverTimeDesc = new Comparator<DocumentItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( DocumentItem a1, DocumentItem a2 )
		{
			if ( a1.documentType.ordinal() < a2.documentType.ordinal() ) return +1;
			if ( a1.documentType.ordinal() > a2.documentType.ordinal() ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	public static final Comparator<DocumentItem> byReceiverSelectedFirst = new Comparator<DocumentItem>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( DocumentItem a1, DocumentItem a2 )
		{
			int r = 0;
			if ( a2.checked==a1.checked )
			{
				r= 0;
			}
			else if ( a2.checked )
			{
				r = +1;
			}
			else
			{
				r= -1;
			}
			if( r==0 )
			{
				return collator.compare( a1.name, a2.name );
			}
			return r;
		}
	};
	/**
	 * Despite the ascending-sounding name, this sorts on status (the track count), largest first, then by name.
	 */
	public static final Comparator<ScanItem> byTaskNameDesc = new Comparator<ScanItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ScanItem a1, ScanItem a2 )
		{
			if ( a1.status < a2.status ) return +1;
			if ( a1.status > a2.status ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	public static final Comparator<ScanItem> byTaskName = new Comparator< ScanItem >() {
		private final Collator collator = Collator.getInstance();
		public int compare( ScanItem a1, ScanItem a2 )
		{
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * The key here is cacheSize, largest first, then name.
	 */
	public static final Comparator<ScanItem> byTaskCountDesc = new Comparator<ScanItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ScanItem a1, ScanItem a2 )
		{
			if ( a1.cacheSize < a2.cacheSize ) return +1;
			if ( a1.cacheSize > a2.cacheSize ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * The key here is fileSize, largest first, then name.
	 */
	public static final Comparator<ScanItem> byTaskSizeDesc = new Comparator<ScanItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ScanItem a1, ScanItem a2 )
		{
			if ( a1.fileSize < a2.fileSize ) return +1;
			if ( a1.fileSize > a2.fileSize ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * The key here is totalSize, largest first, then name.
	 */
	public static final Comparator<ScanItem> byTaskFlagDesc = new Comparator<ScanItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ScanItem a1, ScanItem a2 )
		{
			if ( a1.totalSize < a2.totalSize ) return +1;
			if ( a1.totalSize > a2.totalSize ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	public static final Comparator<ScanItem> byTaskGroupThenName = new Comparator<ScanItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ScanItem a1, ScanItem a2 )
		{
			// Both levels are ascending and collated. path2 groups the items, and name orders them
			// within one path2 value. Items differing only in name stay inside their group.
			int r = collator.compare( a1.path2, a2.path2 );
			if( r==0 )
			{
				return collator.compare( a1.name, a2.name );
			}
			return r;
		}
	};
	/**
	 * A greater depth sorts first; equal depths fall back to name.
	 */
	public static final Comparator<ScanItem> byTaskPriorityDesc = new Comparator<ScanItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ScanItem a1, ScanItem a2 )
		{
			if ( a1.depth < a2.depth ) return +1;
			if ( a1.depth > a2.depth ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	public static final Comparator<ScanItem> byTaskEnabledFirst = new Comparator<ScanItem>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( ScanItem a1, ScanItem a2 )
		{
			int r = 0;
			if ( a2.selected==a1.selected )
			{
				r= 0;
			}
			else if ( a2.selected )
			{
				r = +1;
			}
			else
			{
				r= -1;
			}
			if( r==0 )
			{
				return collator.compare( a1.name, a2.name );
			}
			return r;
		}
	};

	/**
	 * Orders by the collated path, so entries sharing a parent folder sort next to each other.
	 */
	public static final Comparator<JunkEntry> byLogName = new Comparator< JunkEntry >() {
		private final Collator collator = Collator.getInstance();
		public int compare( JunkEntry a1, JunkEntry a2 )
		{
			return collator.compare( a1.path, a2.path );
		}
	};
	/**
	 * The key here is size, largest first, then path.
	 */
	public static final Comparator<JunkEntry> byLogTimeDesc = new Comparator<JunkEntry>() {
		private final Collator collator = Collator.getInstance();
		public int compare( JunkEntry a1, JunkEntry a2 )
		{
			if ( a1.size < a2.size ) return +1;
			if ( a1.size > a2.size ) return -1;
			return collator.compare( a1.path, a2.path );
		}
	};
	/**
	 * The key here is modified, largest value first, then path.
	 */
	public static final Comparator<JunkEntry> byLogSizeDesc = new Comparator<JunkEntry>() {
		private final Collator collator = Collator.getInstance();
		public int compare( JunkEntry a1, JunkEntry a2 )
		{
			if ( a1.modified < a2.modified ) return +1;
			if ( a1.modified > a2.modified ) return -1;
			return collator.compare( a1.path, a2.path );
		}
	};
	public static final Comparator<JunkEntry> byLogLevelDesc = new Comparator<JunkEntry>() {
		private final Collator collator = Collator.getInstance();
		public int compare( JunkEntry a1, JunkEntry a2 )
		{
			// Orders by the declaration position of the junkType constant, with later-declared
			// constants first; ordinal 2 comes before ordinal 0. Reordering or inserting constants
			// in that enum changes this sort order.
			if ( a1.junkType.ordinal() < a2.junkType.ordinal() ) return +1;
			if ( a1.junkType.ordinal() > a2.junkType.ordinal() ) return -1;
			return collator.compare( a1.path, a2.path );
		}
	};
	public static final Comparator<JunkEntry> byLogCheckedFirst = new Comparator<JunkEntry>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( JunkEntry a1, JunkEntry a2 )
		{
			int r = 0;
			if ( a2.selected==a1.selected )
			{
				r= 0;
			}
			else if ( a2.selected )
			{
				r = +1;
			}
			else
			{
				r= -1;
			}
			if( r==0 )
			{
				return collator.compare( a1.path, a2.path );
			}
			return r;
		}
	};
}
