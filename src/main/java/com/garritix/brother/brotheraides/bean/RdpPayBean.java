/*
 * Null-safe view of a red-packet payment list: a count, a sum and a list of ListBean entries. The
 * outer fields have getters only, and each getter turns null into an empty value, so callers can
 * read and display results without null checks. ListBean does the same for its string fields,
 * while its fields also stay public and writable.
 */
package com.garritix.brother.brotheraides.bean;

import java.util.ArrayList;
import java.util.List;

public class RdpPayBean {

    /**
     * None of the three outer fields has a setter, so they can only be filled by code that writes
     * private fields directly, such as reflection.
     */
    private String num;
    private String sum;
    private List<ListBean> list;

    public String getNum() {
        // Returns "" when num is null, so an unfilled bean shows an empty count instead of
        // throwing on string use.
        return num == null ? "" : num;
    }
 

    public String getSum() {
        return sum == null ? "" : sum;
    }

    public List<ListBean> getList() {
        // When list is null a fresh empty ArrayList is returned on each call; items added to it
        // are not kept, because list itself stays null.
        return list == null ? new ArrayList<>() : list;
    }
 


    /**
     * One red-packet entry; all fields are public and every String getter maps null to "", so
     * getAmount on an entry without an amount returns "".
     */
    public static class ListBean {

        public String redpacket_id;
        public String create_uid;
        public String to_uid;
        public String group_id;
        public String type;
        public String style;
        public String surplus_amount;
        public String amount;
        public String surplus_num;
        public String num;
        /**
         * specify is typed Object and its getter returns it unchanged, so it may be null, unlike
         * the String getters.
         */
        public Object specify;
        /**
         * specify_member is read through a getter that yields "" when unset.
         */
        public String specify_member;
        public String create_time;
        public String last_update_time;
        public String create_ip;
        public String greetings;
        public String status;
        public String nickname;
        /**
         * receive_uid and receive_time have null-safe getters like the others.
         */
        public String receive_uid;
        public String receive_time;

        public String getCreate_uid() {
            return create_uid == null ? "" : create_uid;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public String getTo_uid() {
            return to_uid == null ? "" : to_uid;
        }

 

        public String getGroup_id() {
            return group_id == null ? "" : group_id;
        }

 
        public String getSurplus_amount() {
            return surplus_amount == null ? "" : surplus_amount;
        }


        public String getAmount() {
            return amount == null ? "" : amount;
        }

     

        public String getSurplus_num() {
            return surplus_num == null ? "" : surplus_num;
        }

        public String getNum() {
            return num == null ? "" : num;
        }

        public String getStyle() {
            return style == null ? "" : style;
        }

   
        public Object getSpecify() {
            return specify;
        }

        public String getSpecify_member() {
            return specify_member == null ? "" : specify_member;
        }

     

        public String getCreate_time() {
            return create_time == null ? "" : create_time;
        }

        public String getLast_update_time() {
            return last_update_time == null ? "" : last_update_time;
        }

        public String getCreate_ip() {
            return create_ip == null ? "" : create_ip;
        }

      

        public String getGreetings() {
            return greetings == null ? "" : greetings;
        }

        public String getStatus() {
            return status == null ? "" : status;
        }

            public String getNickname() {
            return nickname == null ? "" : nickname;
        }

        public String getRedpacket_id() {
            return redpacket_id == null ? "" : redpacket_id;
        }

 

        public String getReceive_uid() {
            return receive_uid == null ? "" : receive_uid;
        }
 
        public String getReceive_time() {
            return receive_time == null ? "" : receive_time;
        }

      
  
    }

}
