/*
 * Stand-in for the practice's server (the backend the app reaches through NetworkingService and
 * NetworkManager), which can't be had here. A plain HTTP server on 127.0.0.1 that serves the endpoints
 * the app calls, keeps what it is sent and answers from that and from one seed data file
 * (stubs/practiceserver/seed.json: a practice, its doctor, its news, an account with two patients ("kids") and their
 * contracts, a few insurers, two therapies with phases and messages, a study and its form templates, the chat with
 * the practice and the key bundles of its encrypted attachments; the attachment files and the doctor's picture lie in
 * stubs/practiceserver/files). Answers are XML as the app parses them, contract PDFs are one-page PDFs written on
 * request; the token endpoint and the contract
 * uploads answer JSON. Sign-in is a stand-in too: it accepts the one login and password it is started with
 * (the app's settings `login_email` / `login_password`). Mails it would send go to an outbox.
 */
package practiceserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PracticeServer {
    public static final String SEED = "stubs/practiceserver/seed.json";
    /** Files the server hands out: chat attachments and the doctor's picture. */
    static final String FILES = "stubs/practiceserver/files";
    private static final int TOKEN_LIFETIME = 299;

    private final String login;
    private final String password;
    private final Map<String, Object> data;
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final List<String> refreshTokens = new ArrayList<>();
    private final Map<String, byte[]> signatures = new HashMap<>();
    /** Mails the server would have sent: "to", "subject", "code". */
    public final List<Map<String, String>> outbox = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The booking (OTV) token last given out for each patient id. */
    public final Map<String, String> otvTokens = new HashMap<>();
    /** Every request as "METHOD path", in the order it came in. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Video calls the patient did not take: "token", "reason". */
    public final List<Map<String, Object>> notTakenCalls = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The logbook endpoints (journals and the LZD). */
    public final LogbookEndpoints logbooks;
    private String confirmationCode;
    private HttpServer server;

    public PracticeServer(String seedFile, String login, String password) throws IOException {
        this.login = login;
        this.password = password;
        try (Reader r = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(r, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        }
        logbooks = new LogbookEndpoints((List<Object>) data.get("journals"));
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one) and returns the base URL, e.g. http://127.0.0.1:4711/ */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> account() {
        return (Map<String, Object>) data.get("account");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().substring(1);
        requests.add(method + " " + path);
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            p.putAll(params(new String(body, StandardCharsets.UTF_8)));
        }
        try {
            if (path.equals("oauth/token") && method.equals("POST")) {
                token(ex, p);
                return;
            }
            if (!authorized(ex, p)) {
                send(ex, 401, error("Nicht angemeldet", 401));
                return;
            }
            route(ex, method, path, p, body);
        } catch (RuntimeException e) {
            send(ex, 500, error(String.valueOf(e), 500));
        }
    }

    @SuppressWarnings("unchecked")
    private void route(HttpExchange ex, String method, String path, Map<String, String> p, byte[] body) throws IOException {
        Map<String, Object> acc = account();
        Map<String, Object> c;
        Matcher m;
        String route = method + " " + path;
        String logbookAnswer = logbooks.handle(route, p, body);
        if (logbookAnswer != null) {
            send(ex, 200, logbookAnswer);
            return;
        }
        if ((m = Pattern.compile("GET patients/(\\w+)\\.xml").matcher(route)).matches() && m.group(1).equals(acc.get("id"))) {
            Map<String, Object> shown = new LinkedHashMap<>(acc);
            shown.put("doctor", data.get("doctor"));
            send(ex, 200, xml("patient", shown));
        } else if ((m = Pattern.compile("PUT patients/(\\w+)\\.xml").matcher(route)).matches() && m.group(1).equals(acc.get("id"))) {
            acc.put("push-token", p.get("patient[registration][registration_id]"));
            if (acc.get("mobile-id").toString().isEmpty()) acc.put("mobile-id", "m-" + UUID.randomUUID());
            send(ex, 200, xml("patient", map("data", map("mobile_id", acc.get("mobile-id")))));
        } else if (route.equals("PUT patients/change_email.xml")) {
            send(ex, 200, requestEmailChange(p.get("patient[pending_email]")));
        } else if (route.equals("POST patient_api/v1/patients/login_data")) {
            if (!password.equals(p.get("patient[current_password]"))) {
                send(ex, 422, error("Das Passwort ist falsch.", 422));
            } else {
                send(ex, 200, requestEmailChange(p.get("patient[email]")));
            }
        } else if (route.equals("PUT patients/email_verification.xml")) {
            if (confirmationCode == null || !confirmationCode.equals(p.get("patient[verify_code]"))) {
                send(ex, 422, error("Der Bestätigungscode ist ungültig.", 422));
            } else {
                acc.put("email", acc.get("pending-email"));
                acc.put("pending-email", "");
                acc.put("confirmed", "true");
                confirmationCode = null;
                send(ex, 200, xml("patient", map("data", map("email", acc.get("email")))));
            }
        } else if (route.equals("POST patient_api/v1/patients/discard_pending_email_change")) {
            acc.put("pending-email", "");
            confirmationCode = null;
            send(ex, 200, xml("patient", map("data", map("pending-email", ""))));
        } else if (route.equals("POST patient_api/v1/patients/send_confirmation_instructions")) {
            String to = p.get("email");
            mail(to, "confirmation_instructions", confirmationCode);
            send(ex, 200, xml("patient", map("data", map("sent-to", to))));
        } else if (route.equals("GET patient_api/v2/patients/otv_token")) {
            List<Object> kids = new ArrayList<>();
            for (Map<String, Object> kid : (List<Map<String, Object>>) acc.get("kids")) {
                if ("true".equals(kid.get("otv"))) {
                    otvTokens.put((String) kid.get("id"), "otv-" + UUID.randomUUID());
                    kids.add(map("id", kid.get("id"), "token", otvTokens.get(kid.get("id"))));
                }
            }
            String url = baseUrl() + ((Map<String, Object>) data.get("practice")).get("otv-url");
            send(ex, 200, xml("otv", map("url", url, "token", "otv-" + UUID.randomUUID(), "kids", kids)));
        } else if (route.equals("GET patient_api/v1/news")) {
            send(ex, 200, xml("news-items", data.get("news")));
        } else if (route.equals("GET patient_api/v1/treatments")) {
            send(ex, 200, xml("treatments", data.get("treatments")));
        } else if ((m = Pattern.compile("DELETE patient_api/v1/treatments/(\\w+)").matcher(route)).matches()) {
            String id = m.group(1);
            boolean removed = ((List<Map<String, Object>>) data.get("treatments")).removeIf(t -> id.equals(t.get("id")));
            send(ex, removed ? 204 : 404, removed ? "" : error("Unbekannte Behandlung", 404));
        } else if (route.equals("POST patient_api/v1/journals/destroy_all")) {
            ((List<Object>) data.get("journals")).clear();
            send(ex, 200, xml("journals", new ArrayList<>()));
        } else if ((m = Pattern.compile("(GET|PUT|DELETE) patient_api/v1/properties/(\\w+)").matcher(route)).matches()) {
            Map<String, Object> props = (Map<String, Object>) acc.get("properties");
            String key = m.group(2);
            if (m.group(1).equals("PUT")) props.put(key, p.get("value"));
            if (m.group(1).equals("DELETE")) props.remove(key);
            if (props.containsKey(key)) send(ex, 200, xml("property", map("key", key, "value", props.get(key))));
            else send(ex, 404, error("Unbekannte Eigenschaft", 404));
        } else if (route.equals("GET patient_api/v1/insurances")) {
            send(ex, 200, xml("insurances", data.get("insurances")));
        } else if ((m = Pattern.compile("POST patient_api/v1/contracts/(\\w+)/(agree|sign)").matcher(route)).matches()) {
            Map<String, Object> contract = contract("id", m.group(1));
            if (contract == null) {
                send(ex, 404, "{\"error\":\"Unbekannter Vertrag\"}");
                return;
            }
            contract.put("signed", "true");
            contract.put("signed-date", java.time.LocalDate.now().toString());
            contract.put("signed-contract-url", "/documents/" + m.group(1) + ".pdf");
            if (m.group(2).equals("sign")) {
                signatures.put(m.group(1), body);
                contract.put("signed-place", p.get("place"));
            }
            send(ex, 200, "{\"signed-document-url\":\"" + contract.get("signed-contract-url") + "\"}");
        } else if (route.equals("POST patient_api/v1/video_calls/not_taken")) {
            notTakenCalls.add(map("token", p.get("token"), "reason", p.get("reason")));
            send(ex, 200, xml("video-call", map("token", p.get("token"))));
        } else if (route.equals("GET patient_api/v1/studies")) {
            send(ex, 200, xml("studies", data.get("studies")));
        } else if (route.equals("POST patient_api/v1/studies/form_results")) {
            ((List<Object>) data.computeIfAbsent("form-results", k -> new ArrayList<>())).add(p);
            send(ex, 201, xml("form-result", map("template-id", p.get("template_id"))));
        } else if ((m = Pattern.compile("GET patient_api/v1/form_templates/(\\w+)").matcher(route)).matches()
                && ((Map<String, Object>) data.get("form-templates")).containsKey(m.group(1))) {
            send(ex, 200, (String) ((Map<String, Object>) data.get("form-templates")).get(m.group(1)));
        } else if ((m = Pattern.compile("GET (contracts|documents)/(\\w+)\\.pdf").matcher(route)).matches()
                && (c = contract(m.group(1).equals("contracts") ? "contract-id" : "id", m.group(2))) != null
                && (m.group(1).equals("contracts") || "true".equals(c.get("signed")))) {
            // the template by contract id; the signed document by contract statement id
            sendPdf(ex, c.get("name") + (m.group(1).equals("contracts") ? " (Vorlage)" : ""), String.valueOf(c.get("intro")),
                    m.group(1).equals("contracts") ? "" : "Unterschrieben am " + c.get("signed-date") + " " + c.getOrDefault("signed-place", ""));
        } else if (route.equals("GET patient_api/v1/chat_messages")) {
            send(ex, 200, xml("chat-messages", chatMessages()));
        } else if ((m = Pattern.compile("POST patient_api/v1/chat_messages/(\\d+)/read").matcher(route)).matches() && chatMessage(m.group(1)) != null) {
            chatMessage(m.group(1)).put("read", "true");
            send(ex, 200, xml("chat-message", chatMessage(m.group(1))));
        } else if ((m = Pattern.compile("GET patient_api/v1/key_bundles/(\\d+)").matcher(route)).matches() && find("key-bundles", m.group(1)) != null) {
            send(ex, 200, xml("key-bundle", find("key-bundles", m.group(1))));
        } else if ((m = Pattern.compile("GET chat_attachments/(\\d+)/.+").matcher(route)).matches() && chatMessage(m.group(1)) != null) {
            Map<String, Object> msg = chatMessage(m.group(1));
            byte[] file = Files.readAllBytes(Paths.get(FILES, (String) msg.get("file")));
            Map<String, Object> bundle = find("key-bundles", (String) msg.get("key-bundle-id"));
            sendBytes(ex, bundle == null ? file : encrypt(file, Base64.getDecoder().decode((String) bundle.get("key"))));
        } else if ((m = Pattern.compile("GET images/([\\w.]+)").matcher(route)).matches() && Files.exists(Paths.get(FILES, m.group(1)))) {
            sendBytes(ex, Files.readAllBytes(Paths.get(FILES, m.group(1))));
        } else {
            send(ex, 404, error("Unbekannter Pfad: " + route, 404));
        }
    }

    /** The chat with the practice, oldest message first; each message keeps its read mark ("read"). */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> chatMessages() {
        return (List<Map<String, Object>>) data.get("chat-messages");
    }

    private Map<String, Object> chatMessage(String id) {
        return find("chat-messages", id);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> find(String list, String id) {
        for (Map<String, Object> item : (List<Map<String, Object>>) data.get(list)) {
            if (item.get("id").equals(id)) return item;
        }
        return null;
    }

    /** AES-GCM as the app decrypts attachments: a random 12-byte IV, then the ciphertext with its tag. */
    private static byte[] encrypt(byte[] plain, byte[] key) {
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain);
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signature image sent for a contract statement, or null. */
    public synchronized byte[] signature(String contractStatementId) {
        return signatures.get(contractStatementId);
    }

    /** The first contract statement whose key ("id" or "contract-id") has that value, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> contract(String key, String value) {
        for (Map<String, Object> kid : (List<Map<String, Object>>) account().get("kids")) {
            for (Map<String, Object> c : (List<Map<String, Object>>) kid.get("contracts")) {
                if (value.equals(c.get(key))) return c;
            }
        }
        return null;
    }

    private String requestEmailChange(String pendingEmail) {
        account().put("pending-email", pendingEmail);
        confirmationCode = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        mail(pendingEmail, "confirmation_code", confirmationCode);
        return xml("patient", map("data", map("pending-email", pendingEmail)));
    }

    private void mail(String to, String subject, String code) {
        Map<String, String> mail = new LinkedHashMap<>();
        mail.put("to", to);
        mail.put("subject", subject);
        mail.put("code", code);
        outbox.add(mail);
    }

    private void token(HttpExchange ex, Map<String, String> p) throws IOException {
        String grant = String.valueOf(p.get("grant_type"));
        boolean ok = grant.equals("password") ? login.equals(p.get("username")) && password.equals(p.get("password"))
                : grant.equals("refresh_token") && refreshTokens.remove(p.get("refresh_token"));
        if (!ok) {
            send(ex, 401, "{\"error\":\"invalid_grant\"}");
            return;
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        long now = System.currentTimeMillis() / 1000L;
        accessTokens.put(access, now + TOKEN_LIFETIME);
        refreshTokens.add(refresh);
        Map<String, Object> t = map("access_token", access, "refresh_token", refresh, "token_type", "Bearer",
                "expires_in", TOKEN_LIFETIME, "created_at", now, "patient_id", account().get("id"), "patient_token", account().get("token"));
        send(ex, 200, new Gson().toJson(t));
    }

    private boolean authorized(HttpExchange ex, Map<String, String> p) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            Long expires = accessTokens.get(auth.substring(7));
            if (expires != null && expires > System.currentTimeMillis() / 1000L) return true;
        }
        return account().get("token").equals(p.get("patient[token]"));
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> p = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return p;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String error(String message, int code) {
        return xml("error", map("message", message, "code", code));
    }

    /** Maps become elements named by their keys, a list's items are named by the list's name made singular. */
    static String xml(String name, Object value) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        element(sb, name, value);
        return sb.toString();
    }

    private static void element(StringBuilder sb, String name, Object value) {
        sb.append('<').append(name).append('>');
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) element(sb, (String) e.getKey(), e.getValue());
        } else if (value instanceof List) {
            String item = name.endsWith("ies") ? name.substring(0, name.length() - 3) + "y"
                    : name.endsWith("sses") ? name.substring(0, name.length() - 2) : name.replaceAll("s$", "");
            for (Object o : (List<?>) value) element(sb, item, o);
        } else if (value != null) {
            String text = value instanceof Double && (Double) value % 1 == 0 ? String.valueOf(((Double) value).longValue()) : value.toString();
            sb.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        sb.append("</").append(name).append('>');
    }

    /** A one-page PDF with the lines as text (Helvetica, WinAnsi). */
    private static void sendPdf(HttpExchange ex, String... lines) throws IOException {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 18 TL 50 780 Td");
        for (String line : lines) text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        byte[] bytes = pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", "application/pdf");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendBytes(HttpExchange ex, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "application/xml; charset=utf-8");
        ex.sendResponseHeaders(code, code == 204 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
