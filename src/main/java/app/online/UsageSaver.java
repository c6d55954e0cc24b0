package app.online;

import a.a.a.a.a.a_2;
import c.b.a.b.a.v;

public class UsageSaver implements Runnable{

	public final UsageUploader uploader;
	
	public UsageSaver(UsageUploader uploader){
		this.uploader = uploader;
	}
	
	@Override
	public void run() {
		v prefs 	= (v) a_2.e_3.a("CCPrefs");
		String data = prefs.a.getString("USAGE_DATA","");
		// Entries are separated by newlines, so every failed upload adds one more line.
		if(!data.equals("")) data += "\n";
		data += uploader.payload;
		prefs.a();
		prefs.b.putString("USAGE_DATA",data);
		prefs.b();
	}
}
