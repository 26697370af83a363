/*
 * Fetches the account's study list and each form template through NetworkingService's synchronous
 * request and stores them as files in a "studies" directory under the app's files directory. The
 * loaders only read those files and never touch the network. syncAllForms writes every template
 * before studies.xml, so a studies.xml written by a sync comes after the templates it names. read
 * turns any IO failure, including a missing file, into null.
 */
package com.elbetec.praxis_app.studies;

import com.elbetec.praxis_app.MyApplication;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.studies.model.Form;
import com.elbetec.praxis_app.studies.model.Study;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import common.ServiceLocator;
import common.ServiceResult;
import io.reactivex.rxjava3.core.Completable;
import xml.XmlNode;

/**
 * The studies of the account (patient_api/v1/studies) and their XML form templates
 * (patient_api/v1/form_templates/&lt;id&gt;). syncAllForms() fetches them into the app's files
 * (studies/studies.xml, studies/form_&lt;template id&gt;.xml); loadStudy() and loadFormTemplate() read them there.
 */
public class StudiesService {

    /**
     * Nothing runs until the Completable is subscribed; a thrown IOException fails it. Templates
     * written before a failure stay, and studies.xml keeps its earlier contents.
     */
    public Completable syncAllForms() {
        return Completable.fromAction(() -> {
            String studies = get("patient_api/v1/studies");
            for (XmlNode study : XmlNode.parse(studies).getChildren("study")) {
                for (XmlNode form : study.child("forms").getChildren("form")) {
                    // The template id goes verbatim into both the request path and the file name.
                    String id = form.getValue("template-id");
                    write("form_" + id + ".xml", get("patient_api/v1/form_templates/" + id));
                }
            }
            write("studies.xml", studies);
        });
    }

    /** The stored study with that id, or null when none is stored (not synced yet or not taken part in). */
    public Study loadStudy(int id) {
        XmlNode studies = XmlNode.parse(read("studies.xml"));
        if (studies == null) return null;
        for (XmlNode s : studies.getChildren("study")) {
            // Ids are compared as text: id 7 matches "7" but not "07".
            if (s.getValue("id").equals(String.valueOf(id))) {
                Study study = new Study();
                study.id = id;
                study.kidId = s.getValue("kid-id");
                for (XmlNode f : s.child("forms").getChildren("form")) {
                    Form form = new Form();
                    form.title = f.getValue("title");
                    // A non-numeric template-id throws NumberFormatException out of loadStudy.
                    form.template_id = Integer.parseInt(f.getValue("template-id"));
                    study.formulars.add(form);
                }
                return study;
            }
        }
        // Reached when no stored study has that id.
        return null;
    }

    /** The stored XML of the form template, or null. */
    public String loadFormTemplate(int templateId) {
        return read("form_" + templateId + ".xml");
    }

    /**
     * A non-success status becomes an IOException with the server's error message, which ends
     * syncAllForms; on success the raw response body is returned.
     */
    private static String get(String path) throws IOException {
        ServiceResult result = ServiceLocator.getInstance().get(NetworkingService.class)
                .performSyncBackendRequestWith401ErrorHandling("GET", path, "new_access_token", new ServiceResult("sync_forms"));
        if (result.status != ServiceResult.ResultStatus.SUCCESS) throw new IOException(result.errorMessage);
        return result.get("response_raw_data");
    }

    /**
     * Every stored file lives in the same "studies" directory, named by the caller.
     */
    private static File file(String name) {
        return new File(new File(MyApplication.getAppContext().getFilesDir(), "studies"), name);
    }

    private static void write(String name, String text) throws IOException {
        // Creates the directory on first use; if that fails, the error shows when the stream
        // opens.
        file(name).getParentFile().mkdirs();
        // FileOutputStream truncates the file, so each write replaces the earlier contents.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file(name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(String name) {
        try {
            try (java.io.FileInputStream in = new java.io.FileInputStream(file(name))) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // All bytes are gathered before decoding, so a UTF-8 character split across two
                // buffer reads still decodes correctly.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            return null;
        }
    }
}
