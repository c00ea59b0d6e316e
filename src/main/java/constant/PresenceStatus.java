package constant;

/**
 * Presence carried by a discovery message: a device announces itself online, or leaves.
 */
public enum PresenceStatus {
    online,
    offline
}
