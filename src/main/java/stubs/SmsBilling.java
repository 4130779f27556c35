/*
 * STAND-IN for the SMS billing / activation service, which cannot be reached here. It answers
 * every request as unpaid, so the trial stays in force. What it is sent is kept as its last
 * message, the way a phone's outbox keeps what went out.
 */
package stubs;

public final class SmsBilling {

	/** The last request: the number or channel it went to and the text it carried. */
	public static String lastAddress;
	public static String lastText;

	/** An activation SMS with the code to the short number: always refused. */
	public static boolean send(String shortNumber, String code) {
		lastAddress = shortNumber;
		lastText = code;
		return false;
	}

	/** A typed activation code on a channel: always refused. */
	public static boolean submit(String code, int channel) {
		lastAddress = String.valueOf(channel);
		lastText = code;
		return false;
	}
}
