/*
 * Stand-in for the publisher's SDK (sign-in and billing; no registry serves it): an order to pay.
 */
package cn.ewan.supersdk.openapi;

public class OrderInfo {
    private String amount;
    private String productId;
    private String productName;
    private long productCount;
    private String orderNo;
    private String sign;
    private String extend;
    private RoleInfo roleInfo;
    private String currency;
    private String extstr;
    private int taskNum;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductCount(long productCount) {
        this.productCount = productCount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExtstr(String extstr) {
        this.extstr = extstr;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    @Override
    public String toString() {
        return "order{no=" + orderNo + ", amount=" + amount + " " + currency + ", product=" + productId + " " + productName
                + " x" + productCount + ", sign=" + sign + ", extend=" + extend + ", extstr=" + extstr
                + ", taskNum=" + taskNum + ", " + roleInfo + "}";
    }
}
