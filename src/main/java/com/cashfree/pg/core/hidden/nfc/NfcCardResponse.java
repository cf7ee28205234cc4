/*
 * Result of a card read: one EmvCard holding the number as hex digits, the expiry as MM/YY, and a
 * CardType. NfcCardReader builds it through the package-private constructors, and CardType.fromAid
 * picks the scheme by matching the AID's hex text against each constant's rid.
 */
package com.cashfree.pg.core.hidden.nfc;

public class NfcCardResponse {

    private final EmvCard emvCard;

    public NfcCardResponse(EmvCard emvCard) {
        this.emvCard = emvCard;
    }

    public EmvCard getEmvCard() {
        return emvCard;
    }

    public static class EmvCard {

        private final String cardNumber;
        private final String expireDate;
        private final CardType type;

        EmvCard(String cardNumber, String expireDate, CardType type) {
            this.cardNumber = cardNumber;
            this.expireDate = expireDate;
            this.type = type;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public CardType getType() {
            return type;
        }
    }

    // The scheme, by the provider id that starts the AID.
    public enum CardType {
        VISA("Visa", "A000000003"),
        MASTERCARD("Mastercard", "A000000004"),
        RUPAY("RuPay", "A000000524"),
        AMEX("Amex", "A000000025"),
        UNKNOWN("Unknown", "");

        private final String name;
        private final String rid;

        CardType(String name, String rid) {
            this.name = name;
            this.rid = rid;
        }

        public String getName() {
            return name;
        }

        static CardType fromAid(String aid) {
            // Constants are tried in declaration order and the first whose rid starts the AID
            // wins; A0000000031010 gives VISA.
            for (CardType type : values()) {
                if (aid.startsWith(type.rid)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
