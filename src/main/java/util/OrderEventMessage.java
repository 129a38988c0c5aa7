package util;

/**
 * EventBus 事件：message 为事件名称，type 为附带的值
 */
public class OrderEventMessage {

    private String message;
    private String type;

    public OrderEventMessage(String message, String type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }
}
