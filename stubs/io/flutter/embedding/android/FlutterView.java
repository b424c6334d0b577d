// Stand-in for the Flutter embedding (io.flutter.embedding.android.FlutterView): Flutter draws nothing here, so the
// view shows a plain placeholder with the name of the route it hosts.
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {
    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
    }

    FlutterView(Context context, String route) {
        super(context);
        setBackgroundColor(Color.WHITE);
        TextView label = new TextView(context);
        label.setText(route);
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    public void detachFromFlutterEngine() {
        flutterEngine = null;
    }
}
