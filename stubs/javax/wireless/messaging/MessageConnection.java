// Stand-in for the phone's Wireless Messaging API (javax.wireless.messaging), which no registry
// serves: only what the game calls.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Lacks the real interface's two-argument newMessage, receive and setMessageListener.
 */
public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
