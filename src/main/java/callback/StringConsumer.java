package callback;

public interface StringConsumer {
    void accept(String value);
}
