// Stand-in for SMSSDK (not served here): receives the result of an SMS request.
package cn.smssdk;

public abstract class EventHandler {
    public abstract void afterEvent(int event, int result, Object data);
}
