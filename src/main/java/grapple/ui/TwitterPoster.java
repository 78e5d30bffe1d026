/*
 * A separate thread sends one status update to Twitter as a form POST with HTTP Basic
 * authentication. It then reads the reply to the end and throws it away. Errors are only printed,
 * so the thread ends quietly whether or not the post worked.
 */
package grapple.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Base64;

final class TwitterPoster extends Thread {
	private String username;
	private String password;
	private String status;
	
	TwitterPoster(OnlineService service, final String username, final String password, final String status) {
		this.username=username;
		this.password=password;
		this.status= status;
	}
	
	@Override
	public final void run(){
		
	    try {
			final URL url;
	    	url=new URL ("https://twitter.com/statuses/update.xml");
			
	    	final URLConnection connection;
	        connection=url.openConnection();
	        // Turning on output makes the connection send a request body, which makes the request
	        // a POST.
	        connection.setDoInput(true);
	        connection.setDoOutput(true);
	        connection.setUseCaches(false);

	        final String userPass;
	        userPass = username + ":" + password;
	        final String usernameAndPassword;
	        // The Basic token is the Base64 form of "username:password", in the platform default
	        // charset.
	        usernameAndPassword = Base64.getMimeEncoder().encodeToString(userPass.getBytes());
	        final String token;
	        token="Basic " + usernameAndPassword;
	        
	        connection.setRequestProperty ( "Authorization", token);
	        
	        final OutputStreamWriter wr;
	        wr = new OutputStreamWriter(connection.getOutputStream());
	        // The status is URL-encoded as UTF-8, so the form body is plain ASCII whatever the
	        // writer's charset.
	        wr.write("status=" + URLEncoder.encode(status,"UTF-8"));
	        wr.close();

	        // Read and discard the response
	        final BufferedReader rd;
	        // Reading the reply is what completes the request; for an HTTP error status it throws
	        // IOException, which is printed below.
	        rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	        while (rd.readLine() != null) {
	        }
	        rd.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
