/*
 * Downloads a PDF over HTTP and shows it in a PDFView, with a centred spinner while loading and an
 * indefinite snackbar whose action closes the screen. The address comes either from a contract
 * looked up by id in the last known account or directly from an intent extra. For a contract, the
 * signed document is preferred over the template, and its path is appended to the API base URL.
 * The download runs on a single background thread, and a bearer token is attached only when the
 * target has the API's protocol, host and port. The outcome is posted back to the main thread,
 * which either loads the stream or shows a toast, and then hides the spinner.
 */
package com.elbetec.praxis_app.core.activities;

import common.ServiceLocator;
import common.StringResources;

import app.util.DateUtils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Account;
import com.elbetec.praxis_app.account.model.ContractStatement;
import com.elbetec.praxis_app.account.model.DocumentLink;
import com.elbetec.praxis_app.core.services.AuthTokenService;
import com.elbetec.praxis_app.core.services.NetworkingService;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ViewPdfActivity extends ToolbarActivity {
    /**
     * Treats the first string argument as a URL, fetches it on a background thread and hands a
     * buffered body stream to the activity's PDF view; the result is null after an IOException or
     * a non-200 status.
     */
    private static class RetrievePdfStream extends AsyncTask<String, Void, InputStream> {
        private final WeakReference<ViewPdfActivity> activityReference;

        // only retain a weak reference to the activity
        RetrievePdfStream(ViewPdfActivity context) { activityReference = new WeakReference<>(context); }

        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Only exactly 200 counts as success, so any other status, even another 2xx,
                // yields null.
                if(urlConnection.getResponseCode() == 200) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }
            } catch (IOException e) {

            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream result) {
            // get a reference to the activity if it is still there
            ViewPdfActivity activity = activityReference.get();
            if(activity == null || activity.isFinishing()) return;

            activity.pdf.fromStream(result).load();
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    private ProgressBar progressBar;
    private PDFView pdf;

    /**
     * Intent extra key for the plain-URL case, read only when no contract id extra is present.
     */
    public static String PDF_URL_INTENT = "pa_pdf_url_intent_tag";

    /**
     * Compares the target with the API base URL by protocol and host (both case-insensitive) and
     * by effective port. A missing port (-1) is replaced by the protocol default, so an https API
     * URL with explicit port 443 matches an https target without a port. A malformed base URL
     * yields false, so no token is sent.
     */
    private static boolean isApiUrl(URL target) {
        try {
            URL api = new URL(ServiceLocator.getInstance().getService(NetworkingService.class).getApiBaseUrlWoSlash());
            int apiPort = api.getPort() == -1 ? api.getDefaultPort() : api.getPort();
            int targetPort = target.getPort() == -1 ? target.getDefaultPort() : target.getPort();
            return api.getProtocol().equalsIgnoreCase(target.getProtocol())
                    && api.getHost() != null
                    && api.getHost().equalsIgnoreCase(target.getHost())
                    && apiPort == targetPort;
        } catch (MalformedURLException e) {
            return false;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(StringResources.getString("app_name"));
        setContentView(R.layout.pdf_view_layout);
        pdf = findViewById(R.id.pdf_view);

        RelativeLayout layout = findViewById(R.id.pdf_layout);
        // Spinner is built in code, 100×100 px and centred in the layout; it stays visible until
        // the main-thread callback hides it.
        progressBar = new ProgressBar(this,null,android.R.attr.progressBarStyleLarge);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(progressBar, params);
        progressBar.setVisibility(View.VISIBLE);

        // A non-empty contract id selects the contract branch; otherwise the URL extra is used.
        String contractId = getIntent().getStringExtra("praxis_app_contract_id_extra");


        Account account = ServiceLocator.getInstance().getService(AccountSource.class).lastKnownAccount;

        // When the account is not ready, no snackbar is shown and no download starts.
        if (!account.isReady) return;

        String modalText =  StringResources.getString("pls_read_contract_short");
        ArrayList<String> tags = new ArrayList<>();
        ArrayList<String> documents = new ArrayList<>();

        String url = "";
        if (contractId != null && !contractId.isEmpty()) {
            // Takes the contract statement from the second element of the returned pair.
            ContractStatement contractStatement = account.findPatientContractById(contractId).second;

            // pick signed doc or template
            String doc = contractStatement.signedContractUrl;
            if (doc == null || doc.isEmpty()) doc = contractStatement.templateUrl;

            if (doc == null || doc.isEmpty()) {
                Toast.makeText(this, StringResources.getString("contract_load_failed"), Toast.LENGTH_SHORT).show();
                finish(); return;
            }
            // load resource
            url = ServiceLocator.getInstance().getService(NetworkingService.class).getApiBaseUrlWoSlash() + doc;

            // The signed date is shown as dd.MM.yyyy in the device time zone; if formatting yields
            // null, the default reading hint is kept instead of a dated text.
            String date = DateUtils.format(contractStatement.signedDate,"dd.MM.yyyy", DateUtils.POSIX_LOCALE, TimeZone.getDefault());
            // needsSignature picks the wording: "Unterschrieben am " for signed contracts,
            // "Zugestimmt am " otherwise.
            String prefix = contractStatement.needsSignature? "Unterschrieben am ":"Zugestimmt am ";
            modalText = date != null? prefix + date : modalText;

            if(contractStatement.docName != null && !contractStatement.docName.isEmpty()) modalText = modalText + "\nmit/bei " + contractStatement.docName;

            // prepare extra docs if needed
            List<DocumentLink> documentLinks = contractStatement.extraDocs;
            // tags and documents are parallel lists: index 0 is the main document, followed by
            // each extra document in order.
            tags.add("Dieses Dokument");
            documents.add(url);

            for(DocumentLink d: documentLinks) {
                tags.add(d.name);
                documents.add(d.url);
            }
        } else {
            // A missing extra leaves url null; the URL constructor below then throws
            // MalformedURLException, which ends in the failure toast.
            url = getIntent().getStringExtra(PDF_URL_INTENT);
            tags.add("Diese extern öffnen");
            documents.add(url);
        }

        // The snackbar is anchored to the PDF view and stays until the user presses "ZURÜCK",
        // which closes the activity.
        Snackbar.make(pdf, modalText,BaseTransientBottomBar.LENGTH_INDEFINITE)
                .setAction("ZURÜCK", (view) -> {finish();})
                .setActionTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.snackbarTextColor))
                .show();

        // Effectively final copy so the background lambda can capture the chosen URL.
        String finalUrl = url;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            InputStream inputStream = null;
            try {
                URL url1 = new URL(finalUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
                urlConnection.setRequestMethod("GET");
                // The token is sent only to the API's own origin, so external document links never
                // receive it.
                if (isApiUrl(url1)) {
                    urlConnection.setRequestProperty("Authorization", "Bearer " + ServiceLocator.getInstance().getService(AuthTokenService.class).getAuthToken().accessToken);
                }
                // A non-200 status leaves inputStream null, which the main-thread callback turns
                // into the failure toast.
                if(urlConnection.getResponseCode() == 200) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }
            } catch (MalformedURLException e) {
                Log.e("ToolbarActivity", "Invalid URL: " + finalUrl, e);
            } catch (IOException e) {
                Log.e("ToolbarActivity", "Cannot load: " + finalUrl, e);
            }

            InputStream finalInputStream = inputStream;
            // View changes must run on the main thread. The spinner is hidden on success and on
            // failure; a screen that is closing is left untouched.
            handler.post(() -> {
                if (isFinishing()) return;
                if (finalInputStream != null)
                    pdf.fromStream(finalInputStream).load();
                else
                    Toast.makeText(this, StringResources.getString("contract_load_failed") + ": Kein Internet oder falsche Dokument-URL", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            });
        });
        // the one download runs to its end, then the thread stops
        executor.shutdown();
    }
}
