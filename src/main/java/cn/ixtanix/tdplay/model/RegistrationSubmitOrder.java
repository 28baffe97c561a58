/*
 * Holds an error code, error text and a nested RegistrationOrder whose only field is the order id.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class RegistrationSubmitOrder implements Serializable {
    public int errorCode;
    public String err;
    public RegistrationOrder obj;
    public static class RegistrationOrder implements Serializable{
        public String orderId;
    }
}
