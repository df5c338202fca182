package app.event;

/**
 * Posted on the EventBus by the eye-blink tracker whenever a face appears or an eye closes. The
 * blink count itself is kept in UMApp.blinkCount; listeners read it when the event arrives.
 */
public class BlinkEvent {
}
