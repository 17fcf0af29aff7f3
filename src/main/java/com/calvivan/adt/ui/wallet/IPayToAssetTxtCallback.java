package com.calvivan.adt.ui.wallet;

/**
 * What PayAct2Fragment hands to PayMoneyActivity.setCallback: the address and contact name that
 * the host gets from a scan or from the contact picker are written into the send form.
 */
public interface IPayToAssetTxtCallback extends PayMoneyActivity.Callback {

    void setText(String address, String txtContact);

    @Override
    default void callback(String result, String type) {
        setText(result, type);
    }
}
