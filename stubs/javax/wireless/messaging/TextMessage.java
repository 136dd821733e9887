package javax.wireless.messaging;

/**
 * STAND-IN for the WMA (JSR 120) text message: the member that SmsController calls.
 */
public interface TextMessage extends Message {
    /**
     * WMA also declares getPayloadText, which this stub lacks.
     */
    void setPayloadText(String text);
}
