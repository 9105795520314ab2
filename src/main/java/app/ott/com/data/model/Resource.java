package app.ott.com.data.model;

/**
 * A response on its way: LOADING, then SUCCESS with its data or ERROR.
 */
public class Resource<T> {

    public enum Status {SUCCESS, ERROR, LOADING}

    public final Status status;
    public final T data;

    private Resource(Status status, T data) {
        this.status = status;
        this.data = data;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data);
    }

    public static <T> Resource<T> error() {
        return new Resource<>(Status.ERROR, null);
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(Status.LOADING, null);
    }
}
