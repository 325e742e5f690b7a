/*
 * Uses the NFC ID-card result contract to build the launch intent with a card number, opens
 * NfcIdCardActivity from that intent, and checks that the card is prefilled. It then edits the
 * number, confirms, and parses the activity's result back through the contract.
 */
package com.meltenex.basemodule.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.model.NfcIdCardModel;
import com.meltenex.basemodule.resultcontract.CommonResultContractKt;
import com.meltenex.basemodule.resultcontract.SetAndGetValueResultContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The ID-card contract opens the "/bm/NfcIdCardActivity" route with the caller's card and brings
 * back the card number confirmed there.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcIdCardActivityTest {

    @Test
    public void returnsTheConfirmedCard() {
        // The contract is both the intent builder and the result parser, so the same object is
        // used at both ends of the round trip.
        SetAndGetValueResultContract<NfcIdCardModel, NfcIdCardModel> contract = CommonResultContractKt.getNfcIdCardResultContract();
        AppCompatActivity caller = Robolectric.setupActivity(AppCompatActivity.class);
        Intent intent = contract.createIntent(caller, new NfcIdCardModel("11010519491231002X"));
        // The intent resolves to NfcIdCardActivity itself, so it can be built directly from it
        // with Robolectric.
        assertEquals(NfcIdCardActivity.class.getName(), intent.getComponent().getClassName());

        // setup() runs the activity through create, start and resume, so the field is already
        // filled from the intent extras.
        NfcIdCardActivity reader = Robolectric.buildActivity(NfcIdCardActivity.class, intent).setup().get();
        EditText input = reader.findViewById(R.id.bm_et_id_card);
        assertEquals("11010519491231002X", input.getText().toString());
        // The number is changed before confirming, so the result must carry the edited value, not
        // the one passed in.
        input.setText("310101199001011234");
        reader.findViewById(R.id.bm_tv_confirm).performClick();

        ShadowActivity shadow = shadowOf(reader);
        // The result code and intent recorded by Robolectric are fed to parseResult exactly as the
        // system would hand them to a launcher.
        NfcIdCardModel model = contract.parseResult(shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("310101199001011234", model.getIdCard());
    }
}
