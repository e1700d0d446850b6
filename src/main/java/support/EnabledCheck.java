package support;

public interface EnabledCheck {
    Object get();
}
