package base;

/**
 * Base of the SDK's exceptions.
 */
public class BaseException extends RuntimeException {
    public BaseException(String message) {
        super(message);
    }
}
