/*
 * Keys for the player-facing message templates that Messenger looks up in MoConomy.messages.
 */
package de.galnerix.moconomy.language;

public enum Message {
    INVALID_NUMBER,
    TARGET_OFFLINE,

    MONEY_SHOW,
    MONEY_SHOW_OTHERS,

    MONEY_ADDED,
    MONEY_ADDED_OTHERS,

    MONEY_TAKE,
    MONEY_TAKE_OTHERS,

    MONEY_SET,
    MONEY_SET_OTHERS

}
