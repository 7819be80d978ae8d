package com.bratelio.sticker.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.style.sticker.R;

import app.util.ToastUtils;
import billing.BillingClient;

/**
 * Content of SubscribeActivity: the pro offer and a button that asks the billing service for the
 * first pro product. A completed purchase closes the page; otherwise the user is told and stays.
 */
public class SubscribeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribe, container, false);
        view.findViewById(R.id.subscribe_btn).setOnClickListener(v ->
                BillingClient.purchase(BillingConfig.KEYS_PRO[0], this::onPurchaseResult));
        return view;
    }

    private void onPurchaseResult(String productId, boolean purchased) {
        if (getActivity() == null) {
            return;
        }
        if (purchased) {
            getActivity().finish();
        } else {
            ToastUtils.showShortRes(getActivity(), R.string.subscribe_not_completed);
        }
    }
}
