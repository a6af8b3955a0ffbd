/*
 * Shows a dialog that holds a NativeExpressAdView whose visibility follows the result of loading
 * an ad. onCreateView binds the view, and onActivityCreated attaches adListener and starts the
 * load through AdLoader. The listener shows the view on success and hides it on failure. Outside
 * touches do not cancel this dialog, but the back key is not overridden.
 */
package com.bramenex.Cleaner.ui.delete;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.AdLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;

public class PromoDialog extends DialogFragment implements View.OnClickListener {

    Context context;
    NativeExpressAdView adView;

    /**
     * Takes no arguments and only sets the no-title style with the ContextMenu theme.
     */
    public static PromoDialog newInstance() {
        PromoDialog dialog = new PromoDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ContextMenu);

        return dialog;
    }

    private void loadAd() {
        // The listener is attached before the load starts, so the load's callbacks reach it.
        adView.setAdListener(adListener);
        AdLoader.loadAd(adView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadAd();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();

        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.promo, container, false);
        adView = (NativeExpressAdView) v.findViewById(R.id.adView);
        return v;
    }

    AdListener adListener = new AdListener() {

        @Override
        public void onAdFailedToLoad(int errCode) {
            // GONE rather than INVISIBLE, so a failed ad takes no space in the layout. The error
            // code is still passed to the superclass.
            adView.setVisibility(View.GONE);
            super.onAdFailedToLoad(errCode);
        }

        @Override
        public void onAdLoaded() {
            adView.setVisibility(View.VISIBLE);
        }
    };

}
