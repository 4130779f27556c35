package app.ui;

import Gameplay.Game;

/**
 * Multi-tap text entry from the phone's digit keys. The modes a field allows are given as bytes:
 * 0 Russian lower case, 1 Russian upper case, 2 Latin lower case, 3 Latin upper case, 4 digits,
 * 5 digits and number signs; '*' moves to the next allowed mode. Tapping one key again within
 * TAP_TIME ms steps through its characters; the character is finished by another key, by the
 * time running out or by submit, and then handed out once by pollChar.
 */
public final class KeyPad
{
	private static final int TAP_TIME = 1000;

	private static final String[][] LETTERS = new String[][]
	{
		{ " 0", ".,?!-1", "абвг2", "деёжз3", "ийкл4", "мноп5", "рсту6", "фхцч7", "шщъы8", "ьэюя9" },
		{ " 0", ".,?!-1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" },
		{ "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" },
		{ "0", "1.,", "2+", "3-", "4", "5", "6", "7", "8", "9" },
	};

	private final byte[] modes;
	private int mode;
	private int tapKey = -1;
	private int tapIndex;
	private int tapTime;
	private int ready = -1;
	private Component field;

	public KeyPad(byte[] modes)
	{
		this.modes = modes;
	}

	/**
	 * Binds the KeyPad to the field it types into. Another field drops what was half typed, but
	 * the lines of one text box share the KeyPad and are rebuilt as text is typed, so moving
	 * between them keeps it.
	 */
	public void attach(Component field)
	{
		if (this.field != field && (this.field == null || field.parent == null || field.parent != this.field.parent))
		{
			this.field = field;
			tapKey = -1;
			ready = -1;
		}
	}

	public void handleKey(boolean pressed, int pressTime, int keyCode)
	{
		if (keyCode == '*')
		{
			submit();
			mode = (mode + 1) % modes.length;
		}
		else if (keyCode >= '0' && keyCode <= '9')
		{
			if (keyCode == tapKey && Game.currentTime - tapTime < TAP_TIME)
			{
				tapIndex = (tapIndex + 1) % keys(keyCode).length();
			}
			else
			{
				submit();
				tapKey = keyCode;
				tapIndex = 0;
			}
			tapTime = Game.currentTime;
		}
	}

	/**
	 * Finishes the character being tapped at once.
	 */
	public void submit()
	{
		if (tapKey != -1)
		{
			ready = character();
			tapKey = -1;
		}
	}

	/**
	 * Hands out one finished character, or -1 when none is.
	 */
	public int pollChar()
	{
		if (ready == -1 && tapKey != -1 && Game.currentTime - tapTime >= TAP_TIME)
		{
			submit();
		}
		int c = ready;
		ready = -1;
		return c;
	}

	private String keys(int keyCode)
	{
		int set = modes[mode];
		return LETTERS[set < 2 ? 0 : set < 4 ? 1 : set - 2][keyCode - '0'];
	}

	private int character()
	{
		char c = keys(tapKey).charAt(tapIndex);
		return modes[mode] == 1 || modes[mode] == 3 ? Character.toUpperCase(c) : c;
	}
}
