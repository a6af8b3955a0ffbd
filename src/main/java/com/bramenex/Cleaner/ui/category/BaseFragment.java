/*
 * Empty abstract Fragment subclass; MusicFragment extends it, and it adds no members.
 */
package com.bramenex.Cleaner.ui.category;

import android.app.Fragment;

public abstract class BaseFragment extends Fragment{

}
