/*
 * Parsed form of an opened notification's extras JSON: one nested Extras object holding the
 * message type, the recipient ids as a string and the numeric sender id, which MyReceiver reads to
 * choose the screen to open.
 */
package net.dalravo.mobile.jpush;

import java.io.Serializable;

public class NewMsgData {

    public Extras extras;

    public Extras getExtras() {
        return extras;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }

    public static class Extras implements Serializable {

        private int type;

        private String personids;

        /**
         * An int, unlike personids; MyReceiver converts it to text before joining the two into a
         * parent id.
         */
        private int sendid;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPersonids() {
            return personids;
        }

        public void setPersonids(String personids) {
            this.personids = personids;
        }

        public int getSendid() {
            return sendid;
        }

        public void setSendid(int sendid) {
            this.sendid = sendid;
        }

    }
}
