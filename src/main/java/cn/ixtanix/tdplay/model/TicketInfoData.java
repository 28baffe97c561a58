/*
 * Electronic ticket listing nested three levels deep: obj holds elecTicketPageDto, which holds a
 * total and the elecTickets list. All four types are Serializable, and each level stays null until
 * it is assigned, so reaching a ticket needs a null check at each step.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

public class TicketInfoData implements Serializable {
    public int errorCode;
    public ElecTicketPageDto obj;
    public static class ElecTicketPageDto implements Serializable{
        public ElecTickets elecTicketPageDto;
    }
    public static class ElecTickets implements Serializable{
        /**
         * total is stored apart from the list, so it can differ from elecTickets.size().
         */
        public int total;
        public List<ElecTicket> elecTickets;
    }
    /**
     * One ticket with code, status, project and perform ids, times, a two-dimensional code string,
     * price as a string, and holder details.
     */
    public static class ElecTicket implements Serializable{
        public String elecTicketCode;
        public int elecTicketStatus;
        public int projectId;
        public int performId;
        public String performStartTime;
        public String performEndTime;
        public String twoDimensionalCode;
        public String price;
        public String projectName;
        public int projectType;
        public String activityAddr;
        public int ticketId;
        public String mobile;
        public String ticketName;
        public String checkTicketTime;
        public String userName;
    }
}
