/*
 * Holds a nested PostalmessageBean with two message strings, an amount kept as text, an int card
 * count, a balance and a default_card list of unknown element type; only postalmessage has a
 * setter, and every field is public.
 */
package com.garritix.brother.brotheraides.bean;

import java.util.List;

public class DefaultCardBean {

    public PostalmessageBean postalmessage;
    public String onePostalAmount;
    public int bind_card_nums;
    public String balance;
    /**
     * Wildcard element type: items can be read only as Object, and nothing but null can be added.
     */
    public List<?> default_card;

    public PostalmessageBean getPostalmessage() {
        return postalmessage;
    }

    public void setPostalmessage(PostalmessageBean postalmessage) {
        this.postalmessage = postalmessage;
    }

    public String getOnePostalAmount() {
        return onePostalAmount;
    }

    public int getBind_card_nums() {
        return bind_card_nums;
    }

    /**
     * Returns "0.00" in place of a null balance, else the stored text.
     */
    public String getBalance() {
        return balance==null?"0.00":balance;
    }

    public List<?> getDefault_card() {
        return default_card;
    }

    public static class PostalmessageBean {

        private String postal_message;
        private String fee_message;

        public String getPostal_message() {
            return postal_message;
        }

        public void setPostal_message(String postal_message) {
            this.postal_message = postal_message;
        }

        public String getFee_message() {
            return fee_message;
        }

        public void setFee_message(String fee_message) {
            this.fee_message = fee_message;
        }
    }
}
