/*
 * Builds chat text by taking a template from MoConomy.messages for a Message key and filling in
 * its placeholders. @target gets a player name, @number gets raw input, and @money gets an amount
 * formatted by MoConomyAPI.formatCurrency. The methods share no state, and each does one template
 * lookup followed by one or two replacements.
 */
package de.galnerix.moconomy.language;

import de.galnerix.moconomy.MoConomy;
import de.galnerix.moconomy.MoConomyAPI;

public class Messenger {

    public static String targetOffline(String target) {
        // String.replace swaps every occurrence of @target, so a template may use the placeholder
        // more than once.
        return MoConomy.messages.get(Message.TARGET_OFFLINE).replace("@target", target);
    }

    public static String invalidNumber(String number) {
        // The number string is inserted as given, without the currency formatting the @money
        // methods apply.
        return MoConomy.messages.get(Message.INVALID_NUMBER).replace("@number", number);
    }

    public static String balanceGet(double value) {
        return MoConomy.messages.get(Message.MONEY_SHOW).replace("@money",MoConomyAPI.formatCurrency(value));
    }

    public static String othersBalanceGet(String target, double value) {
        // @target is replaced before @money, so an @money inside the target text would also be
        // replaced by the amount.
        return MoConomy.messages.get(Message.MONEY_SHOW_OTHERS).replace("@target",target).replace("@money",MoConomyAPI.formatCurrency(value));
    }

    public static String balanceSet(double value) {
        return MoConomy.messages.get(Message.MONEY_SET).replace("@money",MoConomyAPI.formatCurrency(value));
    }

    public static String othersBalanceSet(String target, double value) {
        return MoConomy.messages.get(Message.MONEY_SET_OTHERS).replace("@target",target).replace("@money",MoConomyAPI.formatCurrency(value));
    }

    public static String moneyAdded(double amount) {
        return MoConomy.messages.get(Message.MONEY_ADDED).replace("@money", MoConomyAPI.formatCurrency(amount));
    }

    public static String otherMoneyAdded(String target, double amount) {
        return MoConomy.messages.get(Message.MONEY_ADDED_OTHERS).replace("@target",target).replace("@money",MoConomyAPI.formatCurrency(amount));
    }

    public static String moneyTaken(double amount) {
        return MoConomy.messages.get(Message.MONEY_TAKE).replace("@money",MoConomyAPI.formatCurrency(amount));
    }

    public static String othersMoneyTaken(String target, double amount) {
        // The amount passed in is what appears in the text, formatted the same way as in the other
        // @money methods.
        return MoConomy.messages.get(Message.MONEY_TAKE_OTHERS).replace("@target",target).replace("@money",MoConomyAPI.formatCurrency(amount));
    }

}
