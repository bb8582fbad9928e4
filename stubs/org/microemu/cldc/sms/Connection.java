// Stand-in for the operator's SMS billing service, reached by Connector.open("sms://...") in
// MicroEmulator (it loads org.microemu.cldc.<scheme>.Connection). It answers unpaid: send throws
// an IOException. Only a test's own call sets paid; then each message sent is kept, number and
// text, in sent.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    public static boolean paid = false;

    /** One entry per message sent while paid: "number text". */
    public static final Vector sent = new Vector();

    private String number;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.number = name.substring(name.indexOf("://") + 3);
        return connection;
    }

    /**
     * Ignores type and always returns a text message, unlike WMA, where BINARY_MESSAGE gives a
     * BinaryMessage and an unknown type throws IllegalArgumentException.
     */
    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message msg) throws IOException {
        if (!paid) {
            throw new IOException("not paid");
        }
        sent.addElement(number + " " + ((Text) msg).text);
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        private String text;

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
