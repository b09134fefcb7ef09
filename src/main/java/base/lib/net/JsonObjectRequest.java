/*
 * Queue step that posts param as a Gson JSON body to url and parses the reply into type; the
 * request itself receives the result and passes it to its queue.
 */
package base.lib.net;

public class JsonObjectRequest<T> extends BaseRequest<T> {
    private final String url;
    private final Object param;
    private final Class<T> type;

    public JsonObjectRequest(String url, Object param, Class<T> type) {
        this.url = url;
        this.param = param;
        this.type = type;
    }

    @Override
    protected void execute() {
        HttpClient.getInstance().postObject(url, param, type, this);
    }
}
