/*
 * Stores each list's sort choice in preferences as a ListSortKey ordinal, with a per-list default,
 * and maps each key to the matching radio button of the sort dialog. applySortChoice reads the
 * current key, writes it back and checks its button.
 */
package com.bramenex.Cleaner.common;

import android.content.Context;
import android.text.TextUtils;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.ModelTypes.ListSortKey;
import com.bramenex.Cleaner.provider.PreferenceHelper;
import com.bramenex.Cleaner.ui.widget.RadioDialog;

public class SortPreferences
{
    public static ListSortKey getSortKey(Context context, String prefKey)
    {
        // The three album lists default to QUANTITY; every other key, for example a plain file
        // list's, defaults to SIZE.
        final int defaultKey = TextUtils.equals(prefKey, "image_album_sort") ||
                TextUtils.equals(prefKey, "video_album_sort") ||
                TextUtils.equals(prefKey, "music_album_sort") ?
                ListSortKey.QUANTITY.ordinal() :
                ListSortKey.SIZE.ordinal();
        final int pref = PreferenceHelper.getInt(context, prefKey, defaultKey);
        // The stored int indexes values(), so it must lie within the enum's range, and reordering
        // ListSortKey changes what saved choices mean.
        return ListSortKey.values()[pref];
    }

    public static void applySortChoice(Context context, RadioDialog radioDialog, String sortPref)
    {
        // The same default as getSortKey when nothing is stored yet.
        final ListSortKey listSortKey = getSortKey(context, sortPref);
        // Writing the resolved key back stores the default explicitly the first time.
        PreferenceHelper.putInt(context, sortPref, listSortKey.ordinal());
        radioDialog.checkRadio(choiceId(listSortKey));
    }

    /** The sort popup's radio button of each key. */
    public static int choiceId(ListSortKey listSortKey)
    {
        switch (listSortKey)
        {
            case NAME:
                return R.id.choice_name;
            case QUANTITY:
                return R.id.choice_quantity;
            case SIZE:
                return R.id.choice_size;
            case TYPE:
                return R.id.choice_type;
            case INSTALLED:
                return R.id.choice_installed;
            case RESOLUTION:
                return R.id.choice_resolution;
            case DURATION:
                return R.id.choice_duration;
            case ARTIST:
                return R.id.choice_artist;
            case DATE_MODIFIED:
                return R.id.choice_date_modified;
            // Any key without a dedicated button falls back to choice_selected.
            default:
                return R.id.choice_selected;
        }
    }
}
