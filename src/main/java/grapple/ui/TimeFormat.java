package grapple.ui;

import java.text.DecimalFormat;

/** 
 * Provides a static set of routines for formatting time etc
 */
public final class TimeFormat {

	//for formatting time in hh:mm:ss
	private static DecimalFormat twoDigitFormat = new DecimalFormat("00");
	/**for formating real numbers (score)*/
	public static DecimalFormat numberFormat=new DecimalFormat();
	//cached time results
	private static String cachedTime = null;
	private static int cachedSeconds = -1;
	
	/**Configures numberFormat, call before using it*/
	public static void initNumberFormat() {
		numberFormat.setGroupingUsed(false);//no groups!
		numberFormat.setMaximumFractionDigits(2);//at most two decimal places
		numberFormat.setMinimumFractionDigits(2);//always two decimal places
	}
  
	/**formats time in hours:minutes:seconds*/
	public static String formatTime(int seconds) {
		if (cachedSeconds != seconds){
			final int minutes;
			minutes= seconds/60;
			
			final int hours;
			hours=minutes/60;
		
			final int secondsLeft;
			secondsLeft=seconds%60;
			
			final int minutesLeft;
			minutesLeft=minutes%60;
            cachedTime = twoDigitFormat.format(hours) + ":" +
        		twoDigitFormat.format(minutesLeft) + ":" +
            	twoDigitFormat.format(secondsLeft);
		}
		return cachedTime;
	}

}
