/*
 * The logbook endpoints of the practice server stand-in (PracticeServer routes to them): the patient's
 * journals, whose entries arrive encrypted (POST patient_api/v1/journals/<logbook>/events with id, data,
 * deleted), and the practice's logbook server (LZD), which gets the entries of Paedexpert logbooks in their
 * upload format (POST lzd/logbooks/<logbook>/events, a JSON body with logbook, event, id, lzdid, deleted).
 * Both keep what they are sent, an entry in place of the one with the same id.
 */
package practiceserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogbookEndpoints {
    private static final Pattern JOURNAL = Pattern.compile("POST patient_api/v1/journals/([\\w-]+)/events");
    private static final Pattern LZD = Pattern.compile("POST lzd/logbooks/([\\w-]+)/events");

    /** The server's journals (seed data "journals"): id and events. */
    private final List<Object> journals;
    /** The entries the LZD holds, by logbook uid. */
    private final Map<String, List<Map<String, Object>>> lzd = new LinkedHashMap<>();

    LogbookEndpoints(List<Object> journals) {
        this.journals = journals;
    }

    /** The XML answer to the route when it is a logbook route, else null. */
    @SuppressWarnings("unchecked")
    synchronized String handle(String route, Map<String, String> p, byte[] body) {
        Matcher m;
        if ((m = JOURNAL.matcher(route)).matches()) {
            Map<String, Object> journal = journal(m.group(1));
            if (journal == null) {
                journal = new LinkedHashMap<>();
                journal.put("id", m.group(1));
                journal.put("events", new ArrayList<Map<String, Object>>());
                journals.add(journal);
            }
            Map<String, Object> event = new LinkedHashMap<>(p);
            put((List<Map<String, Object>>) journal.get("events"), event);
            return PracticeServer.xml("event", event);
        }
        if ((m = LZD.matcher(route)).matches()) {
            Map<String, Object> event = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
            if (String.valueOf(event.get("lzdid")).isEmpty()) event.put("lzdid", "lzd-" + UUID.randomUUID());
            put(lzd.computeIfAbsent(m.group(1), k -> new ArrayList<>()), event);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("lzdid", event.get("lzdid"));
            return PracticeServer.xml("event", answer);
        }
        return null;
    }

    /** The journal of the logbook, or null. */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> journal(String logbook) {
        for (Object j : journals) {
            if (logbook.equals(((Map<String, Object>) j).get("id"))) return (Map<String, Object>) j;
        }
        return null;
    }

    /** The entries the LZD holds for the logbook. */
    public synchronized List<Map<String, Object>> lzdEvents(String logbook) {
        return lzd.getOrDefault(logbook, new ArrayList<>());
    }

    private static void put(List<Map<String, Object>> events, Map<String, Object> event) {
        events.removeIf(e -> String.valueOf(e.get("id")).equals(String.valueOf(event.get("id"))));
        events.add(event);
    }
}
