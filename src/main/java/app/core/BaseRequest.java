/*
 * Abstract request base that adds no state of its own and passes each constructor's arguments to
 * ResultHolder.
 */
package app.core;

public abstract class BaseRequest extends ResultHolder {
    public BaseRequest() {
    }

    public BaseRequest(Object obj) {
        super(obj);
    }

    public BaseRequest(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, i);
    }
}
