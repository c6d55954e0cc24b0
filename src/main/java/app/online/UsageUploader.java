/*
 * Posts one usage payload as the form text "v=<revision>&d=<payload>" over HTTPS with a 3-second
 * read timeout, and reads the whole response. Anything other than the exact text "ADDED" counts as
 * failure, and that includes any exception, which leaves result as "ERROR". On failure it hands a
 * UsageSaver to Gdx.app.postRunnable, so the payload is stored in preferences on the application
 * thread rather than this one.
 */
package app.online;

import app.review.MainGame;
import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class UsageUploader implements Runnable{

	public final String payload;
	
	public UsageUploader(UsageStats stats, String data){
		this.payload 	= data;
	}
	
	public void run(){
		String urlParameters 	= "v=" + MainGame.revision + "&d=" + payload;
		String request 			= "https://server.studio.example/CC/usage/put.php";
		request = request.replace("http://", "https://");
		URL url;
		HttpsURLConnection conn = null;
		String result = "ERROR";
		try {
			url = new URL(request);
			conn = (HttpsURLConnection) url.openConnection();
			conn.setReadTimeout(3000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("User-Agent", "CC/" + MainGame.version);
			conn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			conn.setDoOutput(true);
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
			BufferedReader streamReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuilder responseStrBuilder = new StringBuilder();
			String inputStr;
			while ((inputStr = streamReader.readLine()) != null) responseStrBuilder.append(inputStr);
			streamReader.close();
			result = responseStrBuilder.toString();
		} catch (Exception e) {//Something went wrong :(
			if (conn != null) conn.disconnect();
		}
		if(!result.equals("ADDED")){
			//Something went wrong, let's secure the data
			Gdx.app.postRunnable(new UsageSaver(this));
		}
	}
}
