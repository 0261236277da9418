package net.fenrezo.xuelets.app.user.wallet.event;

/**
 * Posted on RxBus when a withdrawal or top-up has changed the wallet's balance.
 */
public class PickMoneyEvent {
}
