// Stand-in for the phone's Wireless Messaging API (javax.wireless.messaging), which no registry
// serves: only what the game calls.
package javax.wireless.messaging;

/**
 * Empty here; the real Message declares getAddress, setAddress and getTimestamp.
 */
public interface Message {
}
