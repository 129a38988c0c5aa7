package util;

/**
 * EventBus 购物车事件：type 为接收方标识，message 为购物车操作，typeFlag 为附带的标记
 */
public class EventCartMessage {

    private String type;
    private Message message;
    private String typeFlag;

    public EventCartMessage(String type) {
        this.type = type;
    }

    public EventCartMessage(String type, Message message) {
        this.type = type;
        this.message = message;
    }

    public EventCartMessage(String type, String typeFlag) {
        this.type = type;
        this.typeFlag = typeFlag;
    }

    public String getType() {
        return type;
    }

    public Message getMessage() {
        return message;
    }

    public String getTypeFlag() {
        return typeFlag;
    }

    /**
     * 购物车操作：addCart / delCart，商品、规格及价格
     */
    public static class Message {
        private String cartOperation;
        private String goodId;
        private String formatId;
        private String cost;

        public String getCartOperation() {
            return cartOperation;
        }

        public void setCartOperation(String cartOperation) {
            this.cartOperation = cartOperation;
        }

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public String getFormatId() {
            return formatId;
        }

        public void setFormatId(String formatId) {
            this.formatId = formatId;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }
    }
}
