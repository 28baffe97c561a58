/*
 * Sign-up order data as a tree: obj holds the sign-up items, a mobile string and a list of
 * Performs, and each Performs holds its own Tickets list. Every nested class is Serializable, so
 * the whole tree can be serialized with the outer object. Any level that is never assigned stays
 * null, so reaching a ticket through obj.performs and then tickets needs a null check at each
 * step.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

public class RegistrationOrderData implements Serializable{
    public int errorCode;
    public String error;
    public RegistrationOrders obj;
    /**
     * Root of the payload: the item definitions apply to the whole registration, while the ticket
     * lists sit under each perform.
     */
    public static class RegistrationOrders implements Serializable{
        public List<SignupItemDtos> signupItemDtos;
        public String mobile;
        public List<Performs> performs;
    }
    /**
     * One sign-up field definition; must and type are int codes, and userId is stored per item.
     */
    public static class SignupItemDtos implements Serializable{
        public int itemId;
        public int type;
        public String itemName;
        public int must;
        public String note;
        public int userId;
    }
    /**
     * One perform with its time range and several int status flags; tickets holds the ticket types
     * offered for this perform.
     */
    public static class Performs implements Serializable{
        public int performId;
        public String startTime;
        public String endTime;
        public int status;
        public int needSigninfo;
        public int projectId;
        public int auditSigninfo;
        public int signStatus;
        public int isAvailable;
        /**
         * Each Tickets entry also carries its own performId, and nothing here checks that it
         * matches the enclosing perform.
         */
        public List<Tickets> tickets;
    }
    /**
     * One ticket type with inventory, price and per-order counts as ints, and price as a double.
     */
    public static class Tickets implements Serializable{
        public int ticketId;
        public int userId;
        public int activityId;
        public int currentInventory;
        public String ticketName;
        public double price;
        public int ticketType;
        public int performId;
        public int onceBuyCount;
        public int ticketCompositCount;
        public int ticketCount;
        public int status;
        public int saleTimeIsDefault;
    }

}
