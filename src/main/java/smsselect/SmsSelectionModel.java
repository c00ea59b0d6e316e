package smsselect;

import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.sms.SmsData;

import java.util.HashMap;

import storage.TransResourceDir;

/**
 * The SMS picked for a transfer, keyed by SmsSelectViewModel.keyOf, and the transfer's resource
 * directory that they are saved into on confirm.
 */
public final class SmsSelectionModel extends ViewModel {
    public final HashMap<String, SmsData> selectedSms = new HashMap<>();
    public TransResourceDir repository;
}
