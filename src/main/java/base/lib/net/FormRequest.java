package base.lib.net;

public class FormRequest<T> extends BaseRequest<T> {
    private final String url;
    private final Object param;
    private final Class<T> type;
    private final String header;

    public FormRequest(String url, Object param, String header, Class<T> type) {
        this.url = url;
        this.header = header;
        this.param = param;
        this.type = type;
    }

    @Override
    protected void execute() {
        // param goes out as Gson JSON. header is passed as postObject's additionHeader argument.
        HttpClient.getInstance().postObject(url, param, header, type, this);
    }
}
