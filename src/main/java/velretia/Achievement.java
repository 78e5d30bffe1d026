/*
 * Holds an achievement's unlocked flag and its localized name and description, looked up from a
 * numeric id, and also carries two separate static helpers. One fills a caller-supplied vector
 * with a random point on a sphere. The other rewrites a string character by character through a
 * fixed table. Neither helper reads or writes achievement state.
 */
package velretia;

import com.jme.math.FastMath;
import com.jme.math.Vector3f;

import grapple.ui.Localization;

public class Achievement
{
	public boolean unlocked;
	public String name;
	public String description;

	/**
	 * Builds the translation keys by appending the id, so id 3 looks up ACHIEVEMENT_NAME_3 and
	 * ACHIEVEMENT_DESC_3; the achievement always starts locked.
	 */
	public Achievement(Achievements manager, int id)
	{
		unlocked = false;

		name = Localization.translate("ACHIEVEMENT_NAME_" + id);

		description = Localization.translate("ACHIEVEMENT_DESC_" + id);

		unlocked = false;
	}

	/**
	 * Leaves name and description null and unlocked false.
	 */
	public Achievement()
	{

	}

	/**
	 * Picks z uniformly in [-1, 1) and an angle uniformly in [0, 2π), then places the point at
	 * that height on the circle of radius sqrt(1 - z²) around the z axis, which spreads points
	 * evenly over the unit sphere before scaling by radius. The result is written into dest, which
	 * must not be null, and dest itself is returned. For example z = 0 and angle 0 give x = 1 and
	 * so (0, 1, 0) * radius.
	 */
	public static Vector3f randomPointOnSphere(Vector3f dest, float radius)
	{
		float x, z, rn;

		z = FastMath.rand.nextFloat() * 2.0f - 1.0f;
		rn = FastMath.rand.nextFloat() * 6.2831855f;

		x = FastMath.sqrt(1.0f - z * z);

		dest.x = x * FastMath.sin(rn);
		dest.y = x * FastMath.cos(rn);
		dest.z = z;

		dest.multLocal(radius);

		return dest;
	}

	// Replaces each character by its counterpart in a fixed substitution table
	static public String substituteChars(String str)
	{
		// A null input yields an empty string instead of an exception.
		if(str == null)
			return "";

		char ca;
		// The result grows by string concatenation, exactly one character per input character, so
		// the output length always equals the input length.
		String str2 = "";

		for(int i = 0; i < str.length(); i++)
		{
			ca = str.charAt(i);

			switch(ca)
			{
				case '0':
					ca = 'c';
					break;
				case '1':
					ca = '1';
					break;
				case '2':
					ca = 'e';
					break;
				case '3':
					ca = 'M';
					break;
				case '4':
					ca = 'k';
					break;
				case '5':
					ca = 'L';
					break;
				case '6':
					ca = '5';
					break;
				case '7':
					ca = '3';
					break;
				case '8':
					ca = 'O';
					break;
				case '9':
					ca = 'y';
					break;
				case 'Z':
					ca = 'G';
					break;
				case 'Y':
					ca = 'E';
					break;
				case 'X':
					ca = 'b';
					break;
				case 'T':
					ca = '.';
					break;
				case 'N':
					ca = '6';
					break;
				case 'L':
					ca = 'g';
					break;
				case 'K':
					ca = 'C';
					break;
				case 'I':
					ca = '2';
					break;
				case 'B':
					ca = '0';
					break;
				case 'A':
					ca = 'm';
					break;
				case 'w':
					ca = 'R';
					break;
				case 'u':
					ca = 'j';
					break;
				case 's':
					ca = 'q';
					break;
				case '@':
					ca = 'r';
					break;
				case '.':
					ca = 'o';
					break;
				case 'a':
					ca = 't';
					break;
				case 'U':
					ca = 'l';
					break;
				case 'S':
					ca = 'B';
					break;
				case 'R':
					ca = 'Y';
					break;
				case 'P':
					ca = 'S';
					break;
				case 'Q':
					ca = 'J';
					break;
				case 'O':
					ca = '@';
					break;
				case 'D':
					ca = 'p';
					break;
				case 'E':
					ca = 'W';
					break;
				case ' ':
					ca = '_';
					break;
				case 'd':
					ca = 'X';
					break;
				case 'p':
					ca = 'Q';
					break;
				case 'n':
					ca = 'h';
					break;
				case 't':
					ca = 'N';
					break;
				case 'r':
					ca = '8';
					break;
				case 'v':
					ca = '4';
					break;
				case 'y':
					ca = 'w';
					break;
				case 'x':
					ca = 'I';
					break;
				case 'm':
					ca = 's';
					break;
				case 'j':
					ca = 'H';
					break;
				case 'h':
					ca = 'F';
					break;
				case 'f':
					ca = 'u';
					break;
				case 'e':
					ca = 'x';
					break;
				case 'g':
					ca = 'f';
					break;
				case 'k':
					ca = 'i';
					break;
				case 'H':
					ca = 'V';
					break;
				case 'G':
					ca = 'T';
					break;
				case 'J':
					ca = 'd';
					break;
				case 'M':
					ca = 'v';
					break;
				case 'V':
					ca = 'K';
					break;
				case 'F':
					ca = 'z';
					break;
				case 'C':
					ca = 'a';
					break;
				case 'b':
					ca = 'P';
					break;
				case 'W':
					ca = 'D';
					break;
				case 'i':
					ca = 'Z';
					break;
				case 'z':
					ca = '9';
					break;
				case 'o':
					ca = '7';
					break;
				case 'l':
					ca = 'U';
					break;
				case 'q':
					ca = 'A';
					break;
				case 'c':
					ca = 'n';
					break;
				// Characters with no case, such as '!', are copied unchanged, so "a!" becomes
				// "t!".
				default:
					break;
			}
			
			str2 += ca;
		}

		return str2;
	}
}
