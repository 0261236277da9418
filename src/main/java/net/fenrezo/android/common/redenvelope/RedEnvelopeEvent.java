package net.fenrezo.android.common.redenvelope;

/**
 * Posted when a red envelope was received and waits in the wallet.
 */
public class RedEnvelopeEvent {
}
