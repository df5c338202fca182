/*
 * Wraps the current escalation state, split into resolved and respond entries, each with an expiry
 * string and a violation flag.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

public class InnerEscalation implements Serializable {

    private Escalation current;

    public Escalation getCurrent() {
        return current;
    }

    public void setCurrent(Escalation current) {
        this.current = current;
    }

    /**
     * A non-static inner class, so every instance holds a hidden reference to an enclosing
     * InnerEscalation and is created with outer.new Escalation(). Java serialization writes that
     * outer object too. EscalationDetails nests the same way inside Escalation.
     */
    public class Escalation implements Serializable {
        private EscalationDetails resolved;
        private EscalationDetails respond;

        public EscalationDetails getResolved() {
            return resolved;
        }

        public EscalationDetails getRespond() {
            return respond;
        }

        public void setResolved(EscalationDetails resolved) {
            this.resolved = resolved;
        }

        public void setRespond(EscalationDetails respond) {
            this.respond = respond;
        }

        public class EscalationDetails implements Serializable {
            /**
             * Kept as raw text; nothing here parses it or relates it to the violate flag.
             */
            private String expired_at;
            private boolean violate;

            public String getExpired_at() {
                return expired_at;
            }

            public boolean isViolate() {
                return violate;
            }

            public void setExpired_at(String expired_at) {
                this.expired_at = expired_at;
            }

            public void setViolate(boolean violate) {
                this.violate = violate;
            }
        }
    }


}
