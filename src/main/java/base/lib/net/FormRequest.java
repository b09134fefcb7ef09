package base.lib.net;

public class FormRequest<T> extends BaseRequest<T> {
    private final String url;
    private final Object param;
    private final Class<T> type;
    private final String filePath;

    public FormRequest(String url, Object param, String filePath, Class<T> type) {
        this.url = url;
        this.filePath = filePath;
        this.param = param;
        this.type = type;
    }

    @Override
    protected void execute() {
        // param goes out as Gson JSON in the Addition-Header header; the file at filePath is the body.
        HttpClient.getInstance().postObject(url, param, filePath, type, this);
    }
}
