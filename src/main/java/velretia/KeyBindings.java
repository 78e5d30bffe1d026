/*
 * Keeps every input binding as a public static key code with a built-in default, and lets a
 * keys.cfg file in the working directory override them. loadKeyBindings first builds, once, a
 * table from key names to codes, then reads the file line by line. Each line of the form
 * action=KEY_NAME sets the matching field through findKeyCode. Unknown key names, unknown actions
 * and a missing file all leave the current values in place, so the fields hold usable codes
 * whether or not loading runs.
 */
package velretia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public final class KeyBindings
{
	/**
	 * Defaults use the same codes as the name table below: 17, 31, 30 and 32 are KEY_W, KEY_S,
	 * KEY_A and KEY_D, and 200, 208, 203 and 205 are the arrow keys.
	 */
	public static int forward1Key = 17;
	public static int forward2Key = 200;
	public static int backward1Key = 31;
	public static int backward2Key = 208;
	public static int strafeLeft1Key = 30;
	public static int strafeLeft2Key = 203;
	public static int strafeRight1Key = 32;
	public static int strafeRight2Key = 205;
	/**
	 * The six jump defaults are KEY_SPACE, KEY_LSHIFT, KEY_RSHIFT, KEY_RCONTROL, KEY_LCONTROL and
	 * KEY_NUMPAD0.
	 */
	public static int jump1Key = 57;
	public static int jump2Key = 42;
	public static int jump3Key = 54;
	public static int jump4Key = 157;
	public static int jump5Key = 29;
	public static int jump6Key = 82;
	/**
	 * Per the table, menu is KEY_ESCAPE, loadCheckpoint KEY_F9, screenshot KEY_F8, showFPS KEY_F4,
	 * restartLevel KEY_4 (code 5), developer quicksave KEY_F10 and quickload KEY_F11.
	 */
	public static int menuKey = 1;
	public static int loadCheckpointKey = 67;
	public static int screenshotKey = 66;
	public static int showFpsKey = 62;
	public static int restartLevelKey = 5;
	public static int developerQuicksaveKey = 68;
	public static int developerQuickloadKey = 87;
	/**
	 * Mouse bindings use codes above 1000, which match the SHOOT and JUMP entries in the table and
	 * cannot collide with any keyboard code, the highest of which is 223.
	 */
	public static int mouseButton1 = 1001;
	public static int mouseButton2 = 1001;
	public static int mouseButton3 = 1002;

	/**
	 * Raw map from key name to boxed Integer code; null until the first loadKeyBindings call
	 * builds it, and never rebuilt afterwards.
	 */
	private static HashMap keyCodes = null;

	public static void loadKeyBindings()
	{
		// Built only once, so repeated calls just reread keys.cfg over the current bindings, not
		// over the defaults.
		if(keyCodes == null)
		{
			keyCodes = new HashMap();

			keyCodes.put("KEY_ESCAPE", 1);
			keyCodes.put("KEY_1", 2);
			keyCodes.put("KEY_2", 3);
			keyCodes.put("KEY_3", 4);
			keyCodes.put("KEY_4", 5);
			keyCodes.put("KEY_5", 6);
			keyCodes.put("KEY_6", 7);
			keyCodes.put("KEY_7", 8);
			keyCodes.put("KEY_8", 9);
			keyCodes.put("KEY_9", 10);
			keyCodes.put("KEY_0", 11);
			keyCodes.put("KEY_MINUS", 12);
			keyCodes.put("KEY_EQUALS", 13);
			keyCodes.put("KEY_BACK", 14);
			keyCodes.put("KEY_TAB", 15);
			keyCodes.put("KEY_Q", 16);
			keyCodes.put("KEY_W", 17);
			keyCodes.put("KEY_E", 18);
			keyCodes.put("KEY_R", 19);
			keyCodes.put("KEY_T", 20);
			keyCodes.put("KEY_Y", 21);
			keyCodes.put("KEY_U", 22);
			keyCodes.put("KEY_I", 23);
			keyCodes.put("KEY_O", 24);
			keyCodes.put("KEY_P", 25);
			keyCodes.put("KEY_LBRACKET", 26);
			keyCodes.put("KEY_RBRACKET", 27);
			keyCodes.put("KEY_RETURN", 28);
			keyCodes.put("KEY_LCONTROL", 29);
			keyCodes.put("KEY_A", 30);
			keyCodes.put("KEY_S", 31);
			keyCodes.put("KEY_D", 32);
			keyCodes.put("KEY_F", 33);
			keyCodes.put("KEY_G", 34);
			keyCodes.put("KEY_H", 35);
			keyCodes.put("KEY_J", 36);
			keyCodes.put("KEY_K", 37);
			keyCodes.put("KEY_L", 38);
			keyCodes.put("KEY_SEMICOLON", 39);
			keyCodes.put("KEY_APOSTROPHE", 40);
			keyCodes.put("KEY_GRAVE", 41);
			keyCodes.put("KEY_LSHIFT", 42);
			keyCodes.put("KEY_BACKSLASH", 43);
			keyCodes.put("KEY_Z", 44);
			keyCodes.put("KEY_X", 45);
			keyCodes.put("KEY_C", 46);
			keyCodes.put("KEY_V", 47);
			keyCodes.put("KEY_B", 48);
			keyCodes.put("KEY_N", 49);
			keyCodes.put("KEY_M", 50);
			keyCodes.put("KEY_COMMA", 51);
			keyCodes.put("KEY_PERIOD", 52);
			keyCodes.put("KEY_SLASH", 53);
			keyCodes.put("KEY_RSHIFT", 54);
			keyCodes.put("KEY_MULTIPLY", 55);
			keyCodes.put("KEY_LMENU", 56);
			keyCodes.put("KEY_SPACE", 57);
			keyCodes.put("KEY_CAPITAL", 58);
			keyCodes.put("KEY_F1", 59);
			keyCodes.put("KEY_F2", 60);
			keyCodes.put("KEY_F3", 61);
			keyCodes.put("KEY_F4", 62);
			keyCodes.put("KEY_F5", 63);
			keyCodes.put("KEY_F6", 64);
			keyCodes.put("KEY_F7", 65);
			keyCodes.put("KEY_F8", 66);
			keyCodes.put("KEY_F9", 67);
			keyCodes.put("KEY_F10", 68);
			keyCodes.put("KEY_NUMLOCK", 69);
			keyCodes.put("KEY_SCROLL", 70);
			keyCodes.put("KEY_NUMPAD7", 71);
			keyCodes.put("KEY_NUMPAD8", 72);
			keyCodes.put("KEY_NUMPAD9", 73);
			keyCodes.put("KEY_SUBTRACT", 74);
			keyCodes.put("KEY_NUMPAD4", 75);
			keyCodes.put("KEY_NUMPAD5", 76);
			keyCodes.put("KEY_NUMPAD6", 77);
			keyCodes.put("KEY_ADD", 78);
			keyCodes.put("KEY_NUMPAD1", 79);
			keyCodes.put("KEY_NUMPAD2", 80);
			keyCodes.put("KEY_NUMPAD3", 81);
			keyCodes.put("KEY_NUMPAD0", 82);
			keyCodes.put("KEY_DECIMAL", 83);
			keyCodes.put("KEY_F11", 87);
			keyCodes.put("KEY_F12", 88);
			keyCodes.put("KEY_F13", 100);
			keyCodes.put("KEY_F14", 101);
			keyCodes.put("KEY_F15", 102);
			keyCodes.put("KEY_KANA", 112);
			keyCodes.put("KEY_CONVERT", 121);
			keyCodes.put("KEY_NOCONVERT", 123);
			keyCodes.put("KEY_YEN", 125);
			keyCodes.put("KEY_NUMPADEQUALS", 141);
			keyCodes.put("KEY_CIRCUMFLEX", 144);
			keyCodes.put("KEY_AT", 145);
			keyCodes.put("KEY_COLON", 146);
			keyCodes.put("KEY_UNDERLINE", 147);
			keyCodes.put("KEY_KANJI", 148);
			keyCodes.put("KEY_STOP", 149);
			keyCodes.put("KEY_AX", 150);
			keyCodes.put("KEY_UNLABELED", 151);
			keyCodes.put("KEY_NUMPADENTER", 156);
			keyCodes.put("KEY_RCONTROL", 157);
			keyCodes.put("KEY_NUMPADCOMMA", 179);
			keyCodes.put("KEY_DIVIDE", 181);
			keyCodes.put("KEY_SYSRQ", 183);
			keyCodes.put("KEY_RMENU", 184);
			keyCodes.put("KEY_PAUSE", 197);
			keyCodes.put("KEY_HOME", 199);
			keyCodes.put("KEY_UP", 200);
			keyCodes.put("KEY_PRIOR", 201);
			// Two names may share one code: KEY_PRIOR and KEY_PGUP are both 201, and KEY_NEXT and
			// KEY_PGDN are both 209, so either spelling works in keys.cfg.
			keyCodes.put("KEY_PGUP", 201);
			keyCodes.put("KEY_LEFT", 203);
			keyCodes.put("KEY_RIGHT", 205);
			keyCodes.put("KEY_END", 207);
			keyCodes.put("KEY_DOWN", 208);
			keyCodes.put("KEY_NEXT", 209);
			keyCodes.put("KEY_PGDN", 209);
			keyCodes.put("KEY_INSERT", 210);
			keyCodes.put("KEY_DELETE", 211);
			keyCodes.put("KEY_LWIN", 219);
			keyCodes.put("KEY_RWIN", 220);
			keyCodes.put("KEY_APPS", 221);
			keyCodes.put("KEY_POWER", 222);
			keyCodes.put("KEY_SLEEP", 223);

			// Non-keyboard names get codes from 1001 up, outside the keyboard range, so keys.cfg
			// can set a mouse button field to SHOOT, JUMP or FORWARD.
			keyCodes.put("SHOOT", 1001);
			keyCodes.put("JUMP", 1002);

			keyCodes.put("FORWARD", 1003);
		}

		try
		{
			// The path is relative, so the file is looked up in the process working directory; a
			// missing file prints a message and returns with the bindings unchanged.
			File f = new File("keys.cfg");

			if(!f.exists())
			{
				System.out.println("keys.cfg does not exist!");
				return;
			}

			BufferedReader br = new BufferedReader(new FileReader(f));

			try
			{
				String line;
				int val;

				// Reading stops when ready() reports no buffered input; an exception from any line
				// ends the whole loop, with the remaining lines unread.
				while(br.ready())
				{
					line = br.readLine().trim();

					// Skips blank or very short lines and # comments; trimming first lets indented
					// comments be skipped too.
					if(line.length() < 3 || line.startsWith("#"))
						continue;

					// Removing every space lets "jump1 = KEY_SPACE" match as "jump1=KEY_SPACE",
					// giving 57; tabs inside the line are not removed, so a tab-separated line
					// matches nothing.
					line = line.replace(" ", "");

					// Each prefix is tried in turn and the first match ends the line with
					// continue. Prefixes are case-sensitive, so showFPS= works but showfps= is
					// ignored, and a later line for the same action overwrites an earlier one.
					if((val = findKeyCode("forward1=", line)) != -1)
					{
						forward1Key = val;
						continue;
					}

					if((val = findKeyCode("forward2=", line)) != -1)
					{
						forward2Key = val;
						continue;
					}

					if((val = findKeyCode("backward1=", line)) != -1)
					{
						backward1Key = val;
						continue;
					}

					if((val = findKeyCode("backward2=", line)) != -1)
					{
						backward2Key = val;
						continue;
					}

					if((val = findKeyCode("strafeLeft1=", line)) != -1)
					{
						strafeLeft1Key = val;
						continue;
					}

					if((val = findKeyCode("strafeLeft2=", line)) != -1)
					{
						strafeLeft2Key = val;
						continue;
					}

					if((val = findKeyCode("strafeRight1=", line)) != -1)
					{
						strafeRight1Key = val;
						continue;
					}

					if((val = findKeyCode("strafeRight2=", line)) != -1)
					{
						strafeRight2Key = val;
						continue;
					}

					if((val = findKeyCode("jump1=", line)) != -1)
					{
						jump1Key = val;
						continue;
					}

					if((val = findKeyCode("jump2=", line)) != -1)
					{
						jump2Key = val;
						continue;
					}

					if((val = findKeyCode("jump3=", line)) != -1)
					{
						jump3Key = val;
						continue;
					}

					if((val = findKeyCode("jump4=", line)) != -1)
					{
						jump4Key = val;
						continue;
					}

					if((val = findKeyCode("jump5=", line)) != -1)
					{
						jump5Key = val;
						continue;
					}

					if((val = findKeyCode("jump6=", line)) != -1)
					{
						jump6Key = val;
						continue;
					}

					if((val = findKeyCode("menu=", line)) != -1)
					{
						menuKey = val;
						continue;
					}

					if((val = findKeyCode("loadCheckpoint=", line)) != -1)
					{
						loadCheckpointKey = val;
						continue;
					}

					if((val = findKeyCode("screenshot=", line)) != -1)
					{
						screenshotKey = val;
						continue;
					}

					if((val = findKeyCode("showFPS=", line)) != -1)
					{
						showFpsKey = val;
						continue;
					}

					if((val = findKeyCode("restartLevel=", line)) != -1)
					{
						restartLevelKey = val;
						continue;
					}

					if((val = findKeyCode("developerQuicksave=", line)) != -1)
					{
						developerQuicksaveKey = val;
						continue;
					}

					if((val = findKeyCode("developerQuickload=", line)) != -1)
					{
						developerQuickloadKey = val;
						continue;
					}

					// Mouse button actions use upper-case prefixes, unlike the other actions.
					if((val = findKeyCode("MOUSE_BUTTON1=", line)) != -1)
					{
						mouseButton1 = val;
						continue;
					}

					if((val = findKeyCode("MOUSE_BUTTON2=", line)) != -1)
					{
						mouseButton2 = val;
						continue;
					}

					if((val = findKeyCode("MOUSE_BUTTON3=", line)) != -1)
					{
						mouseButton3 = val;
						continue;
					}
				}
			}
			catch(NumberFormatException nfe)
			{
				nfe.printStackTrace();
			}
			catch(IOException ioe)
			{
				ioe.printStackTrace();
			}
			finally
			{
				// Closing in finally releases the file even after a caught exception; an
				// IOException from close itself reaches the outer catch.
				br.close();
			}
		}
		catch(FileNotFoundException fne)
		{
			fne.printStackTrace();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

	/**
	 * Returns -1 when line does not start with val, or when the key name after it is not in the
	 * table, so such a line is ignored. No table value is -1, so it cannot be confused with a real
	 * code.
	 */
	private static int findKeyCode(String val, String line)
	{
		if(line.startsWith(val))
		{
			// The rest of the line after the prefix is looked up exactly, so "forward1=KEY_W"
			// gives 17 while "forward1=key_w" or a trailing comment gives -1.
			Integer code = (Integer)keyCodes.get(line.substring(val.length()));
			return code == null ? -1 : code.intValue();
		}

		return -1;
	}
}
