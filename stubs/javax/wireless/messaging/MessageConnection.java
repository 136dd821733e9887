package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * STAND-IN for the WMA (JSR 120) message connection: the members that SmsController calls.
 * MicroEmulator serves no sms:// connection, so Connector.open fails before any of these runs.
 */
public interface MessageConnection extends Connection {
    /**
     * The WMA interface also has newMessage with an address, receive, a listener and type
     * constants, which this stub lacks.
     */
    Message newMessage(String type);

    void send(Message message) throws IOException;
}
