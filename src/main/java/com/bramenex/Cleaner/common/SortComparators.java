/*
 * Supplies shared Comparator constants, grouped by item model, that callers hand to a sort to
 * order each kind of list. Each constant is an anonymous class with its own Collator, built once
 * when this class initializes. Most follow one of three patterns: ascending collated text; a
 * numeric or enum key, largest first, with the collated name breaking ties; or a boolean flag that
 * puts flagged items ahead of the rest, again tie-broken by name. The constants share no state
 * with each other, and each one only reads fields of the two items it is given.
 */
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
	/**
	 * Plain ascending order by the collated AppItem.name. The collator applies the locale's
	 * alphabet rules instead of raw char codes, so "apple" sorts before "Zebra", whereas
	 * String.compareTo would put the capital first.
	 */
	public static final Comparator<AppItem> byAppName = new Comparator<AppItem>() {
		// Created when this constant is initialized, using the default locale of that moment. A
		// later locale change does not alter how lists sorted with this comparator are ordered.
		private final Collator collator = Collator.getInstance();

		public int compare( AppItem a1, AppItem a2 )
		{
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Largest size first, with the collated name breaking ties between items of the same size.
	 */
	public static final Comparator<AppItem> byAppSizeDesc = new Comparator<AppItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( AppItem a1, AppItem a2 )
		{
			// Returning +1 when a1 is smaller places a1 after a2, which yields largest-first
			// order: sizes 10 and 20 give +1, so the 20 item leads. Paired comparisons return a
			// plain sign and cannot overflow the way a subtraction of large values could.
			if ( a1.size < a2.size ) return +1;
			if ( a1.size > a2.size ) return -1;
			// Equal sizes fall through to the name, so two 4096-byte apps named "b" and "a" come
			// out as "a", "b". Only items whose names also collate equal return 0.
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * The CacheEntry comparators use label, not a name field, for every text comparison and
	 * tiebreak.
	 */
	public static final Comparator<CacheEntry> byInstalledAppName = new Comparator<CacheEntry>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheEntry a1, CacheEntry a2 )
		{
			return collator.compare( a1.label, a2.label );
		}
	};
	/**
	 * Largest size first, then label. This reads size, while byInstalledAppCacheSizeDesc reads
	 * cacheSize, so the same list can come out in two different orders.
	 */
	public static final Comparator<CacheEntry> byInstalledAppSizeDesc = new Comparator<CacheEntry>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheEntry a1, CacheEntry a2 )
		{
			if ( a1.size < a2.size ) return +1;
			if ( a1.size > a2.size ) return -1;
			return collator.compare( a1.label, a2.label );
		}
	};
	/**
	 * Larger modified value first, with label breaking ties.
	 */
	public static final Comparator<CacheEntry> byInstalledAppDateDesc = new Comparator<CacheEntry>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheEntry a1, CacheEntry a2 )
		{
			// Example: modified values 100 and 250 return +1 here, so the 250 entry is placed
			// before the 100 entry.
			if ( a1.modified < a2.modified ) return +1;
			if ( a1.modified > a2.modified ) return -1;
			return collator.compare( a1.label, a2.label );
		}
	};
	/**
	 * Larger cacheSize first, then label. Entries with equal cacheSize stay alphabetical by label,
	 * whatever their size field holds.
	 */
	public static final Comparator<CacheEntry> byInstalledAppCacheSizeDesc = new Comparator<CacheEntry>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheEntry a1, CacheEntry a2 )
		{
			if ( a1.cacheSize < a2.cacheSize ) return +1;
			if ( a1.cacheSize > a2.cacheSize ) return -1;
			return collator.compare( a1.label, a2.label );
		}
	};
	/**
	 * Puts entries whose selected flag is true ahead of unselected ones, and orders each of the
	 * two groups by label.
	 */
	public static final Comparator<CacheEntry> byInstalledAppSelectedFirst = new Comparator<CacheEntry>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( CacheEntry a1, CacheEntry a2 )
		{
			int r = 0;
			// Equal flags give r = 0 and defer to the label; otherwise the entry whose flag is set
			// wins. With a1 unselected and a2 selected, the second branch sets r = +1, so a1 sorts
			// after a2. Swapping the arguments reaches the else branch and gives -1, which keeps
			// the comparison antisymmetric as sort routines require.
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
			// The label tiebreak only applies within one flag group, so selected entries stay
			// alphabetical among themselves, and so do unselected ones.
			if( r==0 )
			{
				return collator.compare( a1.label, a2.label );
			}
			return r;
		}
	};
	/**
	 * Ascending collated DownloadItem.name, with no secondary key. Names that collate equal return
	 * 0, and a stable sort would keep them in their incoming order.
	 */
	public static final Comparator<DownloadItem> byDownloadName = new Comparator<DownloadItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( DownloadItem a1, DownloadItem a2 )
		{
			return collator.compare( a1.name, a2.name );
		}
	};
	public static final Comparator<DownloadItem> byDownloadSizeDesc = new Comparator<DownloadItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( DownloadItem a1, DownloadItem a2 )
		{
			if ( a1.size < a2.size ) return +1;
			if ( a1.size > a2.size ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Larger date value first, then name.
	 */
	public static final Comparator<DownloadItem> byDownloadDateDesc = new Comparator<DownloadItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( DownloadItem a1, DownloadItem a2 )
		{
			// Example: dates 5 and 9 return +1, so the item with date 9 precedes the one with date
			// 5.
			if ( a1.date < a2.date ) return +1;
			if ( a1.date > a2.date ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * A higher extensionHash sorts first, which groups the files by type; equal ones are ordered by name.
	 */
	public static final Comparator<DownloadItem> byDownloadTypeDesc = new Comparator<DownloadItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( DownloadItem a1, DownloadItem a2 )
		{
			// Trace: extensionHash 7 against 3 fails the first test and returns -1 at the second,
			// placing the 7 item first. All items with the same extensionHash end up adjacent and
			// alphabetical.
			if ( a1.extensionHash < a2.extensionHash ) return +1;
			if ( a1.extensionHash > a2.extensionHash ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Selected DownloadItems first, each group ordered by name. Same decision chain as
	 * byInstalledAppSelectedFirst, reading the selected flag.
	 */
	public static final Comparator<DownloadItem> byDownloadSelectedFirst = new Comparator<DownloadItem>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( DownloadItem a1, DownloadItem a2 )
		{
			int r = 0;
			// With both flags false or both true, r stays 0 and only the name decides, so a list
			// with nothing selected sorts exactly as byDownloadName would.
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
	/**
	 * Larger itemCount first, then name. An item with itemCount 12 precedes one with 3; two items
	 * with 3 are ordered alphabetically.
	 */
	public static final Comparator<CacheItem> byImageCountDesc = new Comparator<CacheItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheItem a1, CacheItem a2 )
		{
			if ( a1.itemCount < a2.itemCount ) return +1;
			if ( a1.itemCount > a2.itemCount ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Ascending collated CacheItem.name, with no secondary key.
	 */
	public static final Comparator<CacheItem> byImageName = new Comparator< CacheItem >() {
		private final Collator collator = Collator.getInstance();
		public int compare( CacheItem a1, CacheItem a2 )
		{
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * The key here is size, largest first, with name breaking ties.
	 */
	public static final Comparator<CacheItem> byImageSizeDesc = new Comparator<CacheItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheItem a1, CacheItem a2 )
		{
			if ( a1.size < a2.size ) return +1;
			if ( a1.size > a2.size ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * The key here is dateModified, largest first, with name breaking ties.
	 */
	public static final Comparator<CacheItem> byImageDateDesc = new Comparator<CacheItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheItem a1, CacheItem a2 )
		{
			if ( a1.dateModified < a2.dateModified ) return +1;
			if ( a1.dateModified > a2.dateModified ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * The key here is width, largest first, with name breaking ties.
	 */
	public static final Comparator<CacheItem> byImageResolutionDesc = new Comparator<CacheItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheItem a1, CacheItem a2 )
		{
			if ( a1.width < a2.width ) return +1;
			if ( a1.width > a2.width ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * A higher extensionHash sorts first; equal ones fall back to name.
	 */
	public static final Comparator<CacheItem> byImageTypeDesc = new Comparator<CacheItem>() {
		private final Collator collator = Collator.getInstance();

		public int compare( CacheItem a1, CacheItem a2 )
		{
			if ( a1.extensionHash < a2.extensionHash ) return +1;
			if ( a1.extensionHash > a2.extensionHash ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};

	/**
	 * Selected CacheItems first, then by name inside each group.
	 */
	public static final Comparator<CacheItem> byImageSelectedFirst = new Comparator<CacheItem>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( CacheItem a1, CacheItem a2 )
		{
			int r = 0;
			// When a2 alone is selected, r = +1 pushes a1 behind it. When a1 alone is selected,
			// the else branch returns -1 and a1 stays ahead.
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

	/**
	 * The ApkItem comparators that follow read count, name, size, dateModified, duration, width,
	 * extensionHash and checked. Each numeric key is ordered largest first with name as tiebreak.
	 */
	public static final Comparator<ApkItem> byVideoCountDesc = new Comparator<ApkItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ApkItem a1, ApkItem a2 )
		{
			// Example: counts 2 and 8 return +1, so the item counted 8 comes first.
			if ( a1.count < a2.count ) return +1;
			if ( a1.count > a2.count ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Ascending collated ApkItem.name, with no secondary key.
	 */
	public static final Comparator<ApkItem> byVideoName = new Comparator<ApkItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ApkItem a1, ApkItem a2 )
		{
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Larger size first, then name.
	 */
	public static final Comparator<ApkItem> byVideoSizeDesc = new Comparator<ApkItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ApkItem a1, ApkItem a2 )
		{
			if ( a1.size < a2.size ) return +1;
			if ( a1.size > a2.size ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * The key here is dateModified, largest first, then name.
	 */
	public static final Comparator<ApkItem> byVideoDateDesc = new Comparator<ApkItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ApkItem a1, ApkItem a2 )
		{
			if ( a1.dateModified < a2.dateModified ) return +1;
			if ( a1.dateModified > a2.dateModified ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * The key here is duration, largest first, then name.
	 */
	public static final Comparator<ApkItem> byVideoDurationDesc = new Comparator<ApkItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ApkItem a1, ApkItem a2 )
		{
			if ( a1.duration < a2.duration ) return +1;
			if ( a1.duration > a2.duration ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Larger width first, then name. Width is the only numeric field read here, so items of equal
	 * width are separated purely by name.
	 */
	public static final Comparator<ApkItem> byVideoResolutionDesc = new Comparator<ApkItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ApkItem a1, ApkItem a2 )
		{
			if ( a1.width < a2.width ) return +1;
			if ( a1.width > a2.width ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Items with a higher extensionHash come first; equal ones fall back to name.
	 */
	public static final Comparator<ApkItem> byVideoTypeDesc = new Comparator<ApkItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ApkItem a1, ApkItem a2 )
		{
			if ( a1.extensionHash < a2.extensionHash ) return +1;
			if ( a1.extensionHash > a2.extensionHash ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Checked ApkItems first, then by name. ApkItem's flag here is checked, not selected.
	 */
	public static final Comparator<ApkItem> byVideoSelectedFirst = new Comparator<ApkItem>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( ApkItem a1, ApkItem a2 )
		{
			int r = 0;
			// Equal checked flags defer to the name. Otherwise the item with checked true is
			// placed first: a1 unchecked and a2 checked gives +1.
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
				return collator.compare( a1.name, a2.name );
			}
			return r;
		}
	};
	/**
	 * Ascending collated MediaItem.name, with no secondary key.
	 */
	public static final Comparator<MediaItem> byApkName = new Comparator<MediaItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( MediaItem a1, MediaItem a2 )
		{
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Larger size first, then name.
	 */
	public static final Comparator<MediaItem> byApkSizeDesc = new Comparator<MediaItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( MediaItem a1, MediaItem a2 )
		{
			if ( a1.size < a2.size ) return +1;
			if ( a1.size > a2.size ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * The date key for MediaItem is the time field, larger value first, then name.
	 */
	public static final Comparator<MediaItem> byApkDateDesc = new Comparator<MediaItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( MediaItem a1, MediaItem a2 )
		{
			// Example: time 30 against 60 returns +1, so the 60 item leads.
			if ( a1.time < a2.time ) return +1;
			if ( a1.time > a2.time ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * This comparator keys on the installed flag, while byApkSelectedFirst keys on selected.
	 * MediaItem carries both flags, and each comparator reads only one of them.
	 */
	public static final Comparator<MediaItem> byApkInstalledFirst = new Comparator<MediaItem>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( MediaItem a1, MediaItem a2 )
		{
			int r = 0;
			// Equal installed flags give r = 0 and fall back to the name. An installed a1 against
			// an uninstalled a2 reaches the else branch and returns -1, so installed items lead.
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
	 * Keys on the selected flag; byApkInstalledFirst is the one that reads installed.
	 */
	public static final Comparator<MediaItem> byApkSelectedFirst = new Comparator<MediaItem>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( MediaItem a1, MediaItem a2 )
		{
			int r = 0;
			// Same decision chain as the installed version, but on selected. Which of the two
			// flags is set therefore determines which comparator moves an item.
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
	/**
	 * Ascending collated GroupItem.name, with no secondary key.
	 */
	public static final Comparator<GroupItem> byArchiveName = new Comparator< GroupItem >() {
		private final Collator collator = Collator.getInstance();
		public int compare( GroupItem a1, GroupItem a2 )
		{
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Larger size first, then name.
	 */
	public static final Comparator<GroupItem> byArchiveSizeDesc = new Comparator<GroupItem>() {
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
	public static final Comparator<GroupItem> byArchiveDateDesc = new Comparator<GroupItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( GroupItem a1, GroupItem a2 )
		{
			if ( a1.modified < a2.modified ) return +1;
			if ( a1.modified > a2.modified ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * The key here is extensionHash, largest first, then name.
	 */
	public static final Comparator<GroupItem> byArchiveTypeDesc = new Comparator<GroupItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( GroupItem a1, GroupItem a2 )
		{
			if ( a1.extensionHash < a2.extensionHash ) return +1;
			if ( a1.extensionHash > a2.extensionHash ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Checked GroupItems first, then by name inside each group.
	 */
	public static final Comparator<GroupItem> byArchiveSelectedFirst = new Comparator<GroupItem>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( GroupItem a1, GroupItem a2 )
		{
			int r = 0;
			// Both checked or both unchecked leaves r at 0 and lets the name decide. A lone
			// checked a2 yields +1, putting a1 after it.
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
	 * Ascending collated DocumentItem.name, with no secondary key.
	 */
	public static final Comparator<DocumentItem> byDocumentName = new Comparator< DocumentItem >() {
		private final Collator collator = Collator.getInstance();
		public int compare( DocumentItem a1, DocumentItem a2 )
		{
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Larger size first, then name.
	 */
	public static final Comparator<DocumentItem> byDocumentSizeDesc = new Comparator<DocumentItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( DocumentItem a1, DocumentItem a2 )
		{
			if ( a1.size < a2.size ) return +1;
			if ( a1.size > a2.size ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Larger modified value first, then name.
	 */
	public static final Comparator<DocumentItem> byDocumentDateDesc = new Comparator<DocumentItem>() {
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
	public static final Comparator<DocumentItem> byDocumentTypeDesc = new Comparator<DocumentItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( DocumentItem a1, DocumentItem a2 )
		{
			// Example: a1 with ordinal 2 against a2 with ordinal 0 skips the first test and
			// returns -1 at the second, so a1 comes first. Reordering the constants in the enum
			// therefore changes this sort.
			if ( a1.documentType.ordinal() < a2.documentType.ordinal() ) return +1;
			if ( a1.documentType.ordinal() > a2.documentType.ordinal() ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Checked DocumentItems first, then by name.
	 */
	public static final Comparator<DocumentItem> byDocumentSelectedFirst = new Comparator<DocumentItem>( ) {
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
	 * Larger count first, then name. Count 0 items sink to the bottom in alphabetical order.
	 */
	public static final Comparator<ScanItem> byMusicCountDesc = new Comparator<ScanItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ScanItem a1, ScanItem a2 )
		{
			if ( a1.count < a2.count ) return +1;
			if ( a1.count > a2.count ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Ascending collated ScanItem.name, with no secondary key.
	 */
	public static final Comparator<ScanItem> byMusicName = new Comparator< ScanItem >() {
		private final Collator collator = Collator.getInstance();
		public int compare( ScanItem a1, ScanItem a2 )
		{
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * The key here is size, largest first, then name.
	 */
	public static final Comparator<ScanItem> byMusicSizeDesc = new Comparator<ScanItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ScanItem a1, ScanItem a2 )
		{
			if ( a1.size < a2.size ) return +1;
			if ( a1.size > a2.size ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * The key here is dateModified, largest first, then name.
	 */
	public static final Comparator<ScanItem> byMusicDateDesc = new Comparator<ScanItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ScanItem a1, ScanItem a2 )
		{
			if ( a1.dateModified < a2.dateModified ) return +1;
			if ( a1.dateModified > a2.dateModified ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * The key here is duration, largest first, then name.
	 */
	public static final Comparator<ScanItem> byMusicDurationDesc = new Comparator<ScanItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ScanItem a1, ScanItem a2 )
		{
			if ( a1.duration < a2.duration ) return +1;
			if ( a1.duration > a2.duration ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Ascending by collated artist, then by collated name within each artist. No numeric key is
	 * read.
	 */
	public static final Comparator<ScanItem> byMusicArtist = new Comparator<ScanItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ScanItem a1, ScanItem a2 )
		{
			// Both levels are ascending and collated. artist groups the items, and name orders them
			// within one artist value. Items differing only in name stay inside their group.
			int r = collator.compare( a1.artist, a2.artist );
			// Only an exact collator tie on artist moves on to the name. For example, artists "a"
			// and "b" decide the order at once, whatever the names are.
			if( r==0 )
			{
				return collator.compare( a1.name, a2.name );
			}
			return r;
		}
	};
	/**
	 * A greater extensionHash sorts first; equal ones fall back to name.
	 */
	public static final Comparator<ScanItem> byMusicTypeDesc = new Comparator<ScanItem>() {
		private final Collator collator = Collator.getInstance();
		public int compare( ScanItem a1, ScanItem a2 )
		{
			// Example: extensionHash 4 against 9 returns +1, so the 9 item precedes the 4 item.
			if ( a1.extensionHash < a2.extensionHash ) return +1;
			if ( a1.extensionHash > a2.extensionHash ) return -1;
			return collator.compare( a1.name, a2.name );
		}
	};
	/**
	 * Selected ScanItems first, then by name within each group.
	 */
	public static final Comparator<ScanItem> byMusicSelectedFirst = new Comparator<ScanItem>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( ScanItem a1, ScanItem a2 )
		{
			int r = 0;
			// Equal selected flags give r = 0 and defer to the name. Otherwise the selected item
			// is placed first, returning +1 when only a2 is selected and -1 when only a1 is.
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
	 * Orders by the collated file name.
	 */
	public static final Comparator<JunkEntry> byJunkName = new Comparator< JunkEntry >() {
		private final Collator collator = Collator.getInstance();
		public int compare( JunkEntry a1, JunkEntry a2 )
		{
			// The JunkEntry comparators use fileName rather than a name field for ordering and for
			// every tiebreak.
			return collator.compare( a1.fileName, a2.fileName );
		}
	};
	/**
	 * The key here is size, largest first, then file name.
	 */
	public static final Comparator<JunkEntry> byJunkSizeDesc = new Comparator<JunkEntry>() {
		private final Collator collator = Collator.getInstance();
		public int compare( JunkEntry a1, JunkEntry a2 )
		{
			// Example: sizes 1024 and 64 return -1 at the second test, keeping the 1024 entry
			// ahead.
			if ( a1.size < a2.size ) return +1;
			if ( a1.size > a2.size ) return -1;
			return collator.compare( a1.fileName, a2.fileName );
		}
	};
	/**
	 * The key here is modified, largest value first, then file name.
	 */
	public static final Comparator<JunkEntry> byJunkDateDesc = new Comparator<JunkEntry>() {
		private final Collator collator = Collator.getInstance();
		public int compare( JunkEntry a1, JunkEntry a2 )
		{
			if ( a1.modified < a2.modified ) return +1;
			if ( a1.modified > a2.modified ) return -1;
			return collator.compare( a1.fileName, a2.fileName );
		}
	};
	/**
	 * Later-declared junkType constants first, then fileName. The order depends on the enum's
	 * declaration order, read through ordinal().
	 */
	public static final Comparator<JunkEntry> byJunkTypeDesc = new Comparator<JunkEntry>() {
		private final Collator collator = Collator.getInstance();
		public int compare( JunkEntry a1, JunkEntry a2 )
		{
			// Example: ordinals 1 and 3 return +1, so the entry whose junkType has ordinal 3
			// precedes the one with ordinal 1.
			if ( a1.junkType.ordinal() < a2.junkType.ordinal() ) return +1;
			if ( a1.junkType.ordinal() > a2.junkType.ordinal() ) return -1;
			return collator.compare( a1.fileName, a2.fileName );
		}
	};
	/**
	 * Selected JunkEntries first, then by fileName within each group.
	 */
	public static final Comparator<JunkEntry> byJunkSelectedFirst = new Comparator<JunkEntry>( ) {
		private final Collator collator = Collator.getInstance();
		public int compare( JunkEntry a1, JunkEntry a2 )
		{
			int r = 0;
			// Equal flags leave r at 0, and fileName decides. A lone selected a2 gives +1 and a
			// lone selected a1 gives -1, so selected entries always precede unselected ones
			// whatever their file names.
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
				return collator.compare( a1.fileName, a2.fileName );
			}
			return r;
		}
	};
}
