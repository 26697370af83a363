/*
 * Captures a handwritten signature and submits it for the contract named in the launching intent.
 * Save copies the canvas container's drawing cache, rejects it if it matches a blank bitmap,
 * writes it as PNG to the cache directory, and uploads it. If a kid contract id is also given, a
 * second upload follows only after the first returns code 200. When the final result is 200, the
 * contract in the last known account is marked signed, result code 123 is set, the account is
 * reloaded and the activity finishes. Cancel sets result code 321.
 */
package com.elbetec.praxis_app.signatures;

import common.ServiceLocator;
import common.ServiceResult;
import common.StringResources;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DateUtils;

import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Account;
import com.elbetec.praxis_app.account.model.ContractStatement;
import com.elbetec.praxis_app.core.activities.ToolbarActivity;

import json.JsonNode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SignActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        final LinearLayout mContent = (LinearLayout) findViewById(R.id.canvasLayout);

        final SignatureDrawView mSignature = new SignatureDrawView(this);
        mContent.addView(mSignature);

        final Button cancelButton = (Button) findViewById(R.id.cancel_button);
        // Cancel reports result code 321 with an empty intent; a successful save reports 123.
        cancelButton.setOnClickListener(v -> {
            mContent.setDrawingCacheEnabled(false);
            mSignature.clear();
            setResult(321, new Intent());
            finish();
        });

        final Button clearButton = (Button) findViewById(R.id.clear_button);
        clearButton.setOnClickListener(v -> {
            mContent.setDrawingCacheEnabled(false);
            mSignature.clear();
        });

        // The place is shown with today's date in dd.MM.yyyy form and is also sent with each
        // upload; a null place is passed through as is.
        String place = getIntent().getStringExtra("praxis_app_contract_place_extra");

        if(place != null && !place.isEmpty()) {

            final TextView placeView = (TextView) findViewById(R.id.text_view);
            placeView.setText(place + ", " + DateUtils.format(new Date(), "dd.MM.yyyy", Locale.getDefault(), TimeZone.getDefault()));
        }

        final Button send = (Button) findViewById(R.id.save_button);
        send.setOnClickListener(v -> {
            final Toast toast = Toast.makeText(this, StringResources.getString("wait_message"), Toast.LENGTH_LONG);
            toast.show();
            
            // Enabling the cache on the container makes getDrawingCache return a bitmap of
            // everything drawn in it, including the signature view.
            mContent.setDrawingCacheEnabled(true);

            Bitmap b = mContent.getDrawingCache();

            // sameAs is true only when size, config and every pixel match. The blank check
            // therefore holds only when the container's cache has the signature view's exact size
            // and an untouched, fully transparent canvas.
            Bitmap bitmapEmpty = Bitmap.createBitmap(mSignature.getWidth(), mSignature.getHeight(), Bitmap.Config.ARGB_8888);

            if(b.sameAs(bitmapEmpty)){
                toast.cancel();
                Toast.makeText(this, StringResources.getString("contract_not_yet_signed"), Toast.LENGTH_LONG).show();

                mContent.setDrawingCacheEnabled(false);
                mSignature.clear();
            }else{
                // The same cache file name is used each time, so each save overwrites the previous
                // signature.
                File sigFile = getSignatureFile();
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(sigFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // PNG is lossless, so the quality value 95 has no effect on the output.
                b.compress(Bitmap.CompressFormat.PNG, 95, stream);
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                mContent.setDrawingCacheEnabled(false);
                mSignature.clear();

                String contractId = getIntent().getStringExtra("praxis_app_contract_id_extra");
                String kidContractId = getIntent().getStringExtra("ue_kid_contract_id_extra");

                // flatMap chains the uploads. When the first returns 200 and a kid contract id
                // exists, the subscriber sees the kid upload's result, not the first one's. For
                // any other code, the first result passes through unchanged.
                if (contractId != null && !contractId.isEmpty()) {

                    // upload the signature, then for the kid contract too if the first upload succeeded
                    io.reactivex.rxjava3.disposables.Disposable disposable = ServiceLocator.getInstance().get(AccountSource.class)
                            .uploadContractSignature(contractId, sigFile, place).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).flatMap(uploadSignatureServiceResult -> {
                                ServiceResult result = uploadSignatureServiceResult;
                                // The "code" entry must hold an Integer, or this cast throws.
                                int code = (int) result.get("code");

                                if(code == 200 && kidContractId != null && !kidContractId.isEmpty()) {
                                    return ServiceLocator.getInstance().get(AccountSource.class)
                                            .uploadContractSignature(kidContractId, sigFile, place);
                                }

                                return io.reactivex.rxjava3.core.Observable.just(result);
                            }).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(c -> {
                        ServiceResult result = c;
                        int code = (int) result.get("code");

                        if (code == 200) {
                            Account account = ServiceLocator.getInstance().get(AccountSource.class).lastKnownAccount;
                            ContractStatement item = null;

                            // Only the main contract is updated locally. If the account is not
                            // ready or has no matching contract, item stays null and the
                            // load-failed message appears instead of finishing.
                            if(account.isReady) {
                                item = account.findPatientContractById(contractId).second;
                            }

                            if(item == null) {
                                toast.cancel();
                                Toast.makeText(this, StringResources.getString("contract_load_failed"), Toast.LENGTH_SHORT).show();
                            } else {
                                // Takes "signed-document-url" from whichever upload produced the
                                // final result, defaulting to an empty string when the key is
                                // absent.
                                String signedContractUrl = JsonNode.parse(result.get("response_raw_data")).get("signed-document-url").asString("");

                                item.signed = true;
                                item.signedPlace = place;
                                item.signedDate = new Date();
                                item.signedContractUrl = signedContractUrl;

                                setResult(123, new Intent());

                                // The reload follows the local update, so the contract shows as
                                // signed even before fresh account data arrives.
                                ServiceLocator.getInstance().get(AccountSource.class).reload();
                                toast.cancel();
                                finish();
                            }

                        } else {
                            Log.d("ToolbarActivity", "Upload Signature failed: " + result.message);
                            toast.cancel();
                            Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show();
                        }
                    });

                    // The subscription is added to the inherited disposables container.
                    disposables.add(disposable);
                } else {
                    toast.cancel();
                    Toast.makeText(this, StringResources.getString("contractId_not_found"), Toast.LENGTH_SHORT).show();
                }
            }

        });


    }

    private File getSignatureFile() {
        File f = getCacheDir();
        // The fixed path inside the app cache directory, shared by every signing.
        return new File(f.getAbsolutePath() + "/signature.png");
    }

    public static Bitmap loadBitmapFromView(View v) {
        // The layout params must hold positive pixel sizes; MATCH_PARENT or WRAP_CONTENT are
        // negative and make Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }

}
