package com.bramenex.Cleaner.common;

import android.content.Context;
import android.text.TextUtils;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.ModelTypes.ListSortKey;
import com.bramenex.Cleaner.provider.PreferenceHelper;
import com.bramenex.Cleaner.ui.widget.RadioDialog;

public class SortPreferences
{
    /**
     * The three album sort keys default to QUANTITY and every other key to SIZE. The stored int is
     * used as an enum ordinal. An out-of-range value throws, and reordering ListSortKey changes
     * what stored preferences mean.
     */
    public static ListSortKey getSortKey(Context context, String sortKey)
    {
        ListSortKey listSortKey;
        final int defaultKey = TextUtils.equals(sortKey, "image_album_sort") ||
                TextUtils.equals(sortKey, "video_album_sort") ||
                TextUtils.equals(sortKey, "music_album_sort") ?
                ListSortKey.QUANTITY.ordinal() :
                ListSortKey.SIZE.ordinal();
        final int pref = PreferenceHelper.getInt(context, sortKey, defaultKey);
        listSortKey = ListSortKey.values()[pref];
        return listSortKey;
    }

    public static void applySortChoice(Context context, RadioDialog radioDialog, String sortPref)
    {
        // The same default as getSortKey when nothing is stored yet.
        final ListSortKey listSortKey = getSortKey(context, sortPref);
        // Writes back the value just read, so the default is saved on first use.
        PreferenceHelper.putInt(context, sortPref, listSortKey.ordinal());
        // Checks the radio button that matches the current choice.
        switch (listSortKey)
        {
            case NAME:
                radioDialog.checkRadio(R.id.choice_name);
                break;
            case QUANTITY:
                radioDialog.checkRadio(R.id.choice_quantity);
                break;
            case SIZE:
                radioDialog.checkRadio(R.id.choice_size);
                break;
            case TYPE:
                radioDialog.checkRadio(R.id.choice_type);
                break;
            case INSTALLED:
                radioDialog.checkRadio(R.id.choice_installed);
                break;
            case RESOLUTION:
                radioDialog.checkRadio(R.id.choice_resolution);
                break;
            case DURATION:
                radioDialog.checkRadio(R.id.choice_duration);
                break;
            case ARTIST:
                radioDialog.checkRadio(R.id.choice_artist);
                break;
            case DATE_MODIFIED:
                radioDialog.checkRadio(R.id.choice_date_modified);
                break;
            case SELECTED:
                radioDialog.checkRadio(R.id.choice_selected);
                break;
        }
    }
}
