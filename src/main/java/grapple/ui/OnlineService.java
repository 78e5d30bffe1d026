/*
 * Talks to the game's web server and to the local desktop. It checks a registration email and key,
 * downloads news lines, reports a first demo start once, opens URLs in a browser and starts a
 * background poster thread. Server calls are plain HTTP GET requests built by string
 * concatenation, and they swallow IOExceptions so offline play falls back to fixed results. Only
 * launchSubmit needs an instance, which comes from the lazily created singleton.
 */
package grapple.ui;

import com.jme.system.PropertiesIO;

import velretia.Achievement;
import velretia.VelreTiaGame;
import velretia.GameState;
import velretia.menu.DemoEndMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class OnlineService {

	/**
	 * Twenty-five zeros, the fixed machine-id length; a suffix of it fills a short hash up to 25
	 * characters.
	 */
	private static String zeroPad = "0000000000000000000000000";
	
	private TwitterPoster submitThread;
	
	private static OnlineService instance;
	
	/**
	 * MD5-hashes the text of the local host's network interface, or the address text when no
	 * interface matches, into 25 hex characters; returns null when a lookup fails.
	 */
	private static String getMachineId()
	{
		try
		{
			InetAddress ip = InetAddress.getLocalHost();
			NetworkInterface networkInterface = NetworkInterface.getByInetAddress(ip);			
			
			String string;
			if (networkInterface == null)
				string = ip.toString();
			else
				string = networkInterface.toString();
			
			MessageDigest md = MessageDigest.getInstance("MD5");
	        md.update(string.getBytes(), 0, string.length());						
	        // BigInteger drops leading zero digits, so the hex can be shorter than 32 characters;
	        // a 23-character result gets zeroPad.substring(23), two zeros, to reach 25.
	        string = new BigInteger(1, md.digest()).toString(16);
	        if (string.length() > 25)
	        	string = string.substring(0, 25);
	        else if (string.length() < 25)
	        	string += zeroPad.substring(string.length());
	        
			return string;
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		catch (SocketException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{	
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Strips slash, semicolon, angle brackets and plus before values enter a query string; plus is
	 * escaped because replaceAll takes a regex.
	 */
	private static String sanitize(String in)
	{
		String out = in;
		out = out.replaceAll("/", "");
		out = out.replaceAll(";", "");
		out = out.replaceAll("<", "");
		out = out.replaceAll(">", "");
		out = out.replaceAll("\\+", "");
		return out;		
	}
	
	/**
	 * Returns 1 for invalid input or a rejected answer, 3, 4 or 5 depending on the server's answer,
	 * and 4 if the server could not be reached.
	 * @param email
	 * @param key
	 * @return
	 */
	public static int checkRegistration(String email, String key)
	{
		email = sanitize(email);
		key = sanitize(key);
		
		// Dashes are only separators, so a key typed as five dash-separated groups of five still
		// gives the 25 characters checked below.
		String keyRaw = key.replaceAll("-", "");
		
		// Email Syntax
		if (!email.contains("@") || !email.contains("."))
		{
			return 1;
		}
		
		// Key Syntax
		else if (keyRaw.length() != 25)
		{
			return 1;
		}		
        
		// The answer is the random request number multiplied by a known factor
		int leftHand;
		int result = 4;
		
		try
		{			
			// Create check url
			leftHand = 734 + (int) (Math.random() * 8189);
			String registerUrl = "http://game.example/online/check.php";
			registerUrl += "?e=" + Achievement.substituteChars(email);
			registerUrl += "&c=" + Achievement.substituteChars(keyRaw);
			registerUrl += "&m=" + Achievement.substituteChars(getMachineId());
			registerUrl += "&r=" + Achievement.substituteChars(leftHand + "");
			URL url = new URL(registerUrl);
			
			// Open connection
			URLConnection conn = url.openConnection();
			InputStream in = conn.getInputStream();
			InputStreamReader inr = new InputStreamReader(in);
			BufferedReader buff = new BufferedReader(inr);
						
			// Read the answer
			String answer;
			answer = buff.readLine();
						
			// Check if fail according to return code
			int returnCode = Integer.parseInt(answer);			
			// With leftHand 1000, a reply of 479000 yields 3 and 499000 yields 5, while 0, the 467
			// product or any unmatched number yields 1.
			if (returnCode == 0 || (leftHand * 467) == returnCode)
				result = 1;
			else if ((leftHand * 479) == returnCode)
				result = 3;
			else if ((leftHand * 487) == returnCode)
				result = 4;
			else if ((leftHand * 491) == returnCode)
				result = 4;
			else if ((leftHand * 499) == returnCode)
				result = 5;
			else
				result = 1;
			
			inr.close();
			in.close();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
		}
		
		return result;
	}
	
	/**
	 * Returns one list element per line of the reply; on an IOException the lines read so far stay
	 * and an offline notice is appended.
	 */
	public static ArrayList getNews()
	{
		ArrayList news = new ArrayList();
		
		try
		{			
			// Create news url
			URL url = new URL("http://game.example/online/news.php");
			
			// Open connection
			URLConnection conn = url.openConnection();
			InputStream in = conn.getInputStream();
			InputStreamReader inr = new InputStreamReader(in);
			BufferedReader buff = new BufferedReader(inr);
						
			// Read the answer
			String line;
			while ((line = buff.readLine()) != null)
				news.add(line);
			
			inr.close();
			in.close();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			news.add("Not available in offline-mode.");
		}
		
		return news;
	}
	
	public static void sendDemoUser()
	{
		// Do not submit if this is not the first game start of the demo
		if (!GameState.firstRun)
			return;
		if (!PropertiesIO.newDemoUser)
			return;
		// The property is cleared and saved before the request, so a failed or offline request is
		// not retried on later starts.
		PropertiesIO.newDemoUser = false;
		
		// Format parameters
		VelreTiaGame.game.getProperties().save();
		String platform = System.getProperty("os.name").toLowerCase().replaceAll(" ", "_");
		String shop = DemoEndMenu.distributor.toLowerCase().replaceAll(" ", "_");
		
		try
		{			
			// Create check url
			String url = "http://game.example/online/new_demo_user.php?p=" + platform + "&s=" + shop;
			URL urlobject = new URL(url);
			
			// Open connection
			URLConnection conn = urlobject.openConnection();
			// Opening the input stream is what sends the request; the reply body is never read.
			InputStream in = conn.getInputStream();
			InputStreamReader inr = new InputStreamReader(in);
			new BufferedReader(inr);
						
			inr.close();
			in.close();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
		}
	}
	
	public static void openBrowser(String url)
	{
		if (url == null)
			return;
		else if (url.length() <= 0)
			return;
		
		try
		{
			Runtime runtime = Runtime.getRuntime();
	        switch(AppPaths.getOsType())
	        {
	            // Each browser runs only if the one before it fails; the URL is passed as $1 after
	            // the "sh" placeholder for $0, keeping it out of the shell command text.
	            case 1: case 2:
	            	// Try several browsers in turn; the url is passed as a separate shell argument
	            	String browsers[] = { "epiphany", "firefox", "mozilla", "konqueror",
		            		  "netscape", "opera", "links", "lynx" };

		        StringBuffer cmd = new StringBuffer();
		        for (int i = 0; i < browsers.length; i++)
		            cmd.append( (i == 0  ? "" : " || " ) + browsers[i] +" \"$1\" ");

		        runtime.exec(new String[] { "sh", "-c", cmd.toString(), "sh", url });
	            break;
	                
	            case 3:
	            {
	            	runtime.exec("rundll32 url.dll,FileProtocolHandler " + url);
	            	break;
	            }
	                
	            case 4:
	            {
	            	runtime.exec("open " + url);
	            	break;
	            }

	            default:
	                break;
	        }
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Created on first call and reused afterwards.
	 */
	public static OnlineService getInstance()
	{
		if (instance == null)
			instance = new OnlineService();
		
		return instance;
	}
	
	/**
	 * Gives up if the decrypted user is the placeholder "Optional" or either value is empty;
	 * otherwise posts the string on a new TwitterPoster thread, replacing the previous reference.
	 */
	public final void launchSubmit(String string)
	{
		String email = AesCipher.decrypt(GameState.properties.getTwitterUser());
		String pass = AesCipher.decrypt(GameState.properties.getPassword());
		if (email.equals("Optional"))
			return;
		else if (email.equals(""))
			return;
		else if (pass.equals(""))
			return;
		
		submitThread = new TwitterPoster(this, email, pass, string);
		submitThread.start();
	}
}
