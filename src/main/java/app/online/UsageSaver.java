/*
 * Appends the uploader's payload to USAGE_DATA in "CCPrefs", separated by a newline, so that the
 * next sendUsage can upload it again.
 */
package app.online;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;

public class UsageSaver implements Runnable{

	public final UsageUploader uploader;
	
	public UsageSaver(UsageUploader uploader){
		this.uploader = uploader;
	}
	
	@Override
	public void run() {
		AndroidPreferences prefs 	= (AndroidPreferences) Gdx.app.getPreferences("CCPrefs");
		String data = prefs.sharedPrefs.getString("USAGE_DATA","");
		if(!data.equals("")) data += "\n";
		data += uploader.payload;
		prefs.edit();
		prefs.editor.putString("USAGE_DATA",data);
		prefs.flush();
	}
}
