package javax.wireless.messaging;

/**
 * STAND-IN for the WMA (JSR 120) optional package, which no registry serves: the members that
 * SmsController calls.
 */
public interface Message {
}
