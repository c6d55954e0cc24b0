// Stands in for the absent engine: the net service.
package c.b.a.b.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Net {
    private final Activity activity;

    public Net(Activity activity) {
        this.activity = activity;
    }

    /** openURI */
    public void a(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
