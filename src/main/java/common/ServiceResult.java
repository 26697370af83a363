package common;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of one service call as it passes along an Rx chain: its name or message key, its
 * status and the values the steps put in ("code", "request", "response_raw_data", "xml", ...).
 */
public class ServiceResult {

    public enum ResultStatus { WAIT, SUCCESS, ERROR }

    public ResultStatus status;
    public String message;
    public String error;
    public String errorMessage;

    private final Map<String, Object> values = new HashMap<>();

    public ServiceResult(String message) {
        this(message, ResultStatus.WAIT);
    }

    public ServiceResult(String message, ResultStatus status) {
        this.message = message;
        this.status = status;
    }

    public ServiceResult put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public ServiceResult withParam(String key, Object value) {
        return put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    public <T> T getValue(String key) {
        return get(key);
    }
}
